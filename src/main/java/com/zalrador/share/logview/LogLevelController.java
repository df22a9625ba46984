/*
 * Declares parameter-driven log level operations: one prints all loggers' levels to a writer, the
 * other changes levels for a list of loggers and returns a Map.
 */
package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/**
 * <code>LogLevelController</code> controls log levels via Java methods.
 *
 */
public interface LogLevelController {
    public void printAllLogLevels(HttpParamMap map, PrintWriter out)
            throws IOException;

    public Map controlLogLevel(HttpParamMap map, List loggers)
            throws IOException;
}
