/*
 * Declares log view generation: one method builds a Map from request parameters, view elements and
 * filters, the other writes XML for a parameter Map.
 */
package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/**
 * <code>LogViewer</code> defines methods used for generating log views.
 *
 */
public interface LogViewer {
    public Map getLogView(HttpParamMap map, List logViewElements, List filters)
            throws IOException;

    public void printXml(PrintWriter out, Map params)
            throws IOException;
}
