package com.zalrador.share.util;

import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.NotifyLevel;

/**
 * Static helpers over a log4j Logger. Overloads that take an unused Object delegate to the forms
 * without it.
 */
public class LogUtil {

    /**
     * Writes a notification message at the NOTIFY level.
     * @param logger Logger to use to write message.
     * @param notification Notification to write.
     */
    public static void notify(Logger logger, String notification) {
        logger.log(NotifyLevel.NOTIFY, notification);
    }


    /**
     * Writes a notification message at the NOTIFY level.
     * @param logger Logger to use to write message.
     * @param notification Notification to write.
     * @param t Throwable to log with the message.
     */
    public static void notify(Logger logger, String notification, Throwable t) {
        logger.log(NotifyLevel.NOTIFY, notification, t);
    }

    /**
     * Logs a metric.  The log message will be written at the info level.
     *
     * @param logger Logger to use to write message.
     * @param object Object whose string form is logged (optional)
     * @param metric Metric to log.
     * @param ignore Not used.
     * @param method Method from which metric is being logged.
     */
    public static void logMetric(Logger logger, Object object, String metric, Object ignore, String method) {
        // The ignore argument is dropped, so the output matches the four-argument form.
        logMetric(logger, object, metric, method);
    }

    /**
     * Each part is skipped when null, so all nulls log an empty message. For example, method
     * "load", object "cart" and metric "t=5" give "method=load: cart, t=5".
     */
    public static void logMetric(Logger logger, Object object, String metric, String method) {
        StringBuffer buffer = new StringBuffer();
        if (method != null) buffer.append("method=" + method + ": ");
        if (object != null) buffer.append(object + ", ");
        if (metric != null) buffer.append(metric);

        logger.info(buffer.toString());
    }

    /**
     * Logs system timing data.  It will log a message in the following format at the "info" level:
     * <br>
     * <br><code><i>Method</i>: Start: <i>Start</i>, Elapsed millis: <i>Elapsed</i></code>
     *  where <code><i>Start</i></code> is the date and time of <code>start</code>, and
     * <code><i>Elapsed</i></code> is <code>end-start</code>.
     *
     * @param logger Logger to use for publication.
     * @param info Description of information being logged (not included in the message).
     * @param start Start time (when process began)
     * @param end End time (when process finished)
     * @param ignore Class or Package (not used)
     * @param method The name of the method being processed (optional)
     */
    public static void logTiming(Logger logger, String info, long start, long end, Object ignore, String method) {
        logTiming(logger, info, start, end, method);
    }

    /**
     * Logs system timing data.  It will log a message in the following format at the "info" level:
     * <br>
     * <br><code><i>Method</i>: Start: <i>Start</i>, Elapsed millis: <i>Elapsed</i></code>
     *  where <code><i>Start</i></code> is the date and time of <code>start</code>, and
     * <code><i>Elapsed</i></code> is <code>end-start</code>.
     *
     * @param logger Logger to use for publication.
     * @param info Description of information being logged (not included in the message).
     * @param start Start time (when process began)
     * @param end End time (when process finished)
     * @param method The name of the method being processed (optional)
     */
    public static void logTiming(Logger logger, String info, long start, long end, String method) {

        // The info argument is never written. For example, start 1000 and end 1250 log the date of
        // start and "Elapsed millis: 250". A method name such as "save" adds the prefix "save: ".
        String message = "Start: " + new Date(start) + ", Elapsed millis: " + (end - start);
        if (method != null) message = method + ": " + message;

        logger.info(message);
    }


    /**
     * Writes a method entry message to the log as follows:<br>
     * <br><code>(at DEBUG level)Entering: <i>methodName</i>
     * @param logger Logger to use for publication.
     * @param methodName Name of method to trace (can be any string)
     */
    public static void traceEntry(Logger logger, String methodName) {
        // The message is built even when DEBUG is off. Only traceArg checks the level first.
        logger.debug("Entering: " + methodName);
    }

    /**
     * Writes a method exit message to the log as follows:<br>
     * <br><code>(at DEBUG level)Exiting: <i>methodName</i>
     * @param logger Logger to use for publication.
     * @param methodName Name of method to trace (can be any string)
     */
    public static void traceExit(Logger logger, String methodName) {
        logger.debug("Exiting: " + methodName);
    }

    /**
     * Writes the value of method parameters to the log at DEBUG level.<br>
     * All names and values are written to the log in the following format:<br>
     * <code>Parameters: <br>
     * &nbsp;&nbsp;<i>name1</i>=<i>value1</i><br>
     * &nbsp;&nbsp;<i>name2</i>=<i>value2</i><br>
     * &nbsp;&nbsp;...
     * <br>
     * @param logger Logger to use for publication.
     * @param paramNames An array of length N whose ith element is the name of parameter i.
     * @param paramValues An array of length N whose ith element is the value of parameter i.
     */
    public static void traceParameters(Logger logger, String[] paramNames, Object[] paramValues) {

        StringBuffer buffer = new StringBuffer("Parameters: ");
        // On a length mismatch a fixed error line is logged instead of the values. Null arrays
        // throw NullPointerException.
        if (paramNames.length == paramValues.length) {
            for (int i=0; i < paramNames.length; i++) {
                // For example, names {"id","qty"} with values {7, null} give "Parameters: \n
                // id=7\n  qty=null".
                buffer.append("\n  " + paramNames[i] + "=" + paramValues[i]);
            }
            logger.debug(buffer.toString());
        }
        else logger.debug("Software error: Invalid call to LogUtil.traceParameters: Array size mismatch.");
    }

    /**
     * Writes a method return value to the log at DEBUG level.<br>
     * @param logger Logger to use for publication.
     * @param value Method return value (a toString method will be applied)
     */
    public static void traceReturnValue(Logger logger, Object value) {
        // A null value logs nothing at all, so a null return leaves no trace.
        if (value != null) logger.debug(value.toString());
    }

    /**
     * Writes the value of an argument to the log at DEBUG level, preceded by
     * the method name and argument name when they are given.
     *
     * @param logger Logger to use for publication.
     * @param argName The name of the argument being logged (optional)
     * @param argValue The value of the argument.
     * @param ignore Class or Package (NOTE: not used)
     * @param methodName Name of method (optional)
     */
    public static void traceArg(Logger logger, String argName, Object argValue, Object ignore, String methodName) {
        traceArg(logger, argName, argValue, methodName);
    }

    /**
     * Writes the value of an argument to the log at DEBUG level, preceded by
     * the method name and argument name when they are given.
     *
     * @param logger Logger to use for publication.
     * @param argName The name of the argument being logged (optional)
     * @param argValue The value of the argument.
     * @param methodName Name of method (optional)
     */
    public static void traceArg(Logger logger, String argName, Object argValue, String methodName) {

        // Skips building the message when DEBUG is disabled.
        if (logger.isDebugEnabled()) {

            StringBuffer info = new StringBuffer();

            // The quote after the method name stays open. For example, method "run", argument "n"
            // and value 5 give "Method='run: Argument='n', Value='5".
            if (methodName != null) {
                info.append("Method='");
                info.append(methodName);
                info.append(": ");
            }

            if (argName != null) {
                info.append("Argument='");
                info.append(argName);

                info.append("', Value='");
            }

            // A null value appears as the literal text null.
            if (argValue != null) info.append(argValue.toString());
            else info.append("null");

            // Passes the StringBuffer itself, and log4j renders it through toString.
            logger.debug(info);
        }
    }
}
