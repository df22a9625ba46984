/*
 * Holds request parameter and command names, level names with their display colors, and a static
 * set of excluded logger names shared by all callers.
 */
package com.zalrador.share.logview;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>LogLevels</code> provides log level control constants and
 * logger exclusion admin aids.  All loggers are included unless
 * excluded by name.
 *
 */
public class LogLevels {
    public static final String COMMAND_PARAM = "command";
    public static final String GET_LOG_LEVEL_CMD = "getLogLevel";
    public static final String SET_LOG_LEVEL_CMD = "setLogLevel";
    public static final String LOG_LEVEL_PARAM = "logLevel";
    public static final String LOGGER_NAME_PARAM = "loggerName";
    public static final String DEFAULT_LOGGER = "ALL";
    public static final String ZALRADOR_ROOT_LOGGER = "com.zalrador";
    public static final String DEFAULT_CONFIG_FILE = "log4j.xml";
    public static final String FATAL = "FATAL";
    public static final String ERROR = "ERROR";
    public static final String WARN = "WARN";
    public static final String NOTIFY = "NOTIFY";
    public static final String INFO = "INFO";
    public static final String DEBUG = "DEBUG";
    public static final String COLOR_FATAL = "#FF3300";
    public static final String COLOR_ERROR = "#FF0099";
    public static final String COLOR_WARN = "#FF9900";
    public static final String COLOR_NOTIFY = "#FFCC00";
    public static final String COLOR_INFO = "#66ccff";
    public static final String COLOR_DEBUG = "#66FF00";
    /**
     * Maps each of the six level names to its hex color, filled once in the static block; a level
     * outside these six has no entry, so get returns null.
     */
    public static final HashMap levelColors = new HashMap();

    // include all loggers by default, exclude only if named
    public static Map excludedLoggers = new HashMap();

    static {
        levelColors.put(FATAL, COLOR_FATAL);
        levelColors.put(ERROR, COLOR_ERROR);
        levelColors.put(WARN, COLOR_WARN);
        levelColors.put(NOTIFY, COLOR_NOTIFY);
        levelColors.put(INFO, COLOR_INFO);
        levelColors.put(DEBUG, COLOR_DEBUG);
    }

    public static void excludeLogger(String name) {
        // The value is only a marker, so excluding the same name twice changes nothing.
        excludedLoggers.put(name, "exclude");
    }

    public static boolean isLoggerExcluded(String name) {
        boolean result = false;
        // A name counts as excluded when it has a key in excludedLoggers, since the marker value
        // is never null; names match exactly, so excluding "com.zalrador" does not exclude its
        // child loggers.
        if (excludedLoggers.get(name) != null) {
            result = true;
        }
        return result;
    }
}
