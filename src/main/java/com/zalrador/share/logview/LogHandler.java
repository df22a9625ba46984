/*
 * Declares the HTTP-facing log operations: each takes request parameters as an HttpParamMap and
 * writes its reply to a PrintWriter, covering log content, log levels and the log file list, plus
 * resets without output, one taking a configuration file.
 */
package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * <code>LogHandler</code> handles HTTP requests for log files, log levels, etc.
 *
 */
public interface LogHandler {

    public void handleRequest(HttpParamMap map, PrintWriter out)
            throws IOException;

    public void doGetLog(HttpParamMap map, PrintWriter out)
            throws IOException;

    public void doGetLogLevel(HttpParamMap map, PrintWriter out)
            throws IOException;

    public void doGetLogList(HttpParamMap map, PrintWriter out)
            throws IOException;

    public void doSetLogLevel(HttpParamMap map, PrintWriter out)
            throws IOException;

    public void doReset();

    public void doReset(String configFile);

}
