package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.NotifyLevel;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Handles log view requests from a browser client.
 */
public class SimpleLog4jHandler implements LogHandler {

   /**
    * The logging facility
    */
   protected final transient Logger logger = Logger.getLogger(getClass());

   /**
    * Date formatter.  Formats to:  "yyyy-MM-dd HH:mm:ss z". Not thread-safe, so each use takes a copy.
    */
   static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

   static {
      // use the server's default timezone
      df.setTimeZone((new GregorianCalendar()).getTimeZone());
   }

   /**
    * Remote path be monitored to list local logfiles
    */
   private final String remotePath;

   /**
    * Private constructor kept privates so that default constructor will
    * not be used
    */
   @SuppressWarnings("unused")
   private SimpleLog4jHandler() {
      remotePath = ".";
   }

   /**
    * Explicit-args constructor
    *
    * @param remotePath the path on the log monitor's filesystem where logfiles
    * will be listable.
    */
   public SimpleLog4jHandler(String remotePath) {
      this.remotePath = remotePath;
   }

   /**
    * Handles log view requests
    *
    * @param params the parameters in this request
    * @param out the output stream
    */
   public void handleRequest(HttpParamMap params, PrintWriter out) throws IOException {

      final String command = params.get("command");
      final String msg = "SimpleLog4jHandler: command is '" + command + "'.";
      logger.debug(msg);

      if ("getLogLevel".equals(command))
         doGetLogLevel(params, out);
      else if ("setLogLevel".equals(command))
         doSetLogLevel(params, out);
      else if ("getLog".equals(command))
         doGetLog(params, out);
      else if ("getLogList".equals(command))
         doGetLogList(params, out);
      else if ("resetLogging".equals(command))
         doReset();
      else if ("getTime".equals(command))
         getTime(out);
      else
         doError("Unknown or null command '" + command + "'.", out);
   }


   /**
    * Handles log view requests for 'get logfile' requests
    *
    * @param params the parameters in this request
    * @param out the output stream
    */
   public void doGetLog(HttpParamMap params, PrintWriter out) throws IOException {

      final String method = "doGetLog";
      LogUtil.traceEntry(logger, method);

      FileReader reader = null;

      String logFileName = params.get("logFileName");
      logger.info("logFile name is " + logFileName);
      try {
         reader = new FileReader(resolveLogFile(logFileName));
         char ch[] = new char[1000];
         int numRead = 0;
         while (-1 != (numRead = reader.read(ch, 0, 1000))) {
            out.write(ch, 0, numRead);
         }
      }
      catch (Exception e) {
         // if the logfile could not be opened, return an empty log.
         final String msg = "Could not open logfile: " + logFileName;
         System.out.println(msg);
         logger.error(msg, e);

         out.write("<log4j:events>");
         out.write("</log4j:events>");
         System.out.println("Done returning empty logfile since none was found.");
      }
      finally {
         if (null != reader) {
            reader.close();
         }
         out.close();
      }
      LogUtil.traceExit(logger, method);
   }


   /**
    * Handles log view requests for 'get log level' requests
    *
    * @param params the parameters in this request
    * @param out the output stream
    */
   public void doGetLogLevel(HttpParamMap params, PrintWriter out) throws IOException {
      String loggerName = params.get("loggerName");
      if (null == loggerName || loggerName.trim().equals("")) {
         loggerName = "ALL";
      }
      loggerName = loggerName.trim();

      try {
         if ("ALL".equalsIgnoreCase(loggerName)) {
            Enumeration loggers = LogManager.getCurrentLoggers();
            final List list = new ArrayList();
            while (loggers.hasMoreElements()) {
               final Logger l = (Logger) loggers.nextElement();
               if (!LogLevels.isLoggerExcluded(l.getName())) {
                  list.add(l.getName() + "=" + l.getEffectiveLevel());
               }
            }
            Collections.sort(list);
            Collections.reverse(list);
            for (int i = 0; i < list.size(); i++) {
               String line = (String) list.get(i);
               out.println(line);
            }

         }
         else {
            final Logger logger = Logger.getLogger(loggerName);
            final Level curLevel = logger.getEffectiveLevel();
            String curLevelTxt = "unknown";
            if (null != curLevel) {
               curLevelTxt = curLevel.toString();
            }

            out.println("<log4j:logLevelGet value=\"" + curLevel + "\"/>");
         }
      }
      finally {
         if (out != null)
            out.close();
      }
   }


   /**
    * Handles log view requests for 'get list of logfiles' requests
    *
    * @param params the parameters in this request
    * @param out the output stream
    */
   public void doGetLogList(HttpParamMap params, PrintWriter out) throws IOException {
      final String logFileName = params.get("logFileName");

      boolean verbose = getVerboseFlag(params);

      if (logger.isDebugEnabled()) {
         logger.info("SimpleLog4jHandler.doGetLogList(): logFileName=" + logFileName + " remotePath=" + remotePath);
      }

      try {
         LocalLogfileLister lister = new LocalLogfileLister(remotePath);
         final List listings = lister.getListings(logFileName);
         final Iterator iter = listings.iterator();
         while (iter.hasNext()) {
            LogFileListing listing = (LogFileListing) iter.next();
            out.println(listing.getHttpResponse());

            if (verbose) {
               final String msg = listing.getRemoteFilename() + " " + ((SimpleDateFormat) df.clone()).format(new java.util.Date(listing.lastMod));
               logger.debug(msg);
               System.out.println(msg);
            }

         }
      }
      finally {
         if (out != null)
            out.close();
      }
   }

   /**
    * Sets the logging level to one of the standard levels specified:
    * DEBUG, INFO, NOTIFY, WARN, ERROR, FATAL, ALL, OFF.
    *
    * @param params the parameters in this request
    * @param out the output stream to be returned
    */
   public void doSetLogLevel(HttpParamMap params, PrintWriter out) throws IOException {

      try {

         getVerboseFlag(params);
         String loggerName = params.get("loggerName");
         String newLevelTxt = params.get("logLevel");
         Level level = org.apache.log4j.Level.toLevel(newLevelTxt);  // returns DEBUG for invalid
         if ("NOTIFY".equals(newLevelTxt)) {
            level = NotifyLevel.toLevel("NOTIFY");
         }

         if (null == loggerName || loggerName.trim().equals("")) {
            loggerName = "ALL";
         }
         loggerName = loggerName.trim();


         if ("ALL".equalsIgnoreCase(loggerName)) {
            Enumeration loggers = LogManager.getCurrentLoggers();
            while (loggers.hasMoreElements()) {
               final Logger l = (Logger) loggers.nextElement();
               l.setLevel(level);
            }

            out.println("<log4j:logLevelSet result=\"success\" value=\"" + level + "\"/>");
            logger.info("Successfully set log level to " + newLevelTxt + " for logger '" + loggerName + "'");
         }
         else {
            final Logger logger = Logger.getLogger(loggerName);
            final Category parent = logger.getParent();
            final boolean isDefaultLogger = "com.zalrador".equals(loggerName);
            if (isDefaultLogger || (null != parent && null != parent.getParent())) {
               Enumeration loggers = LogManager.getCurrentLoggers();
               while (loggers.hasMoreElements()) {
                  final Logger l = (Logger) loggers.nextElement();
                  if (l.getName().equals(loggerName) || l.getName().startsWith(loggerName + ".")) {
                     l.setLevel(level);
                  }
               }

               out.println("<log4j:logLevelSet result=\"success\" value=\"" + level + "\"/>");
               this.logger.info("Successfully set log level to " + newLevelTxt + " for logger '" + loggerName + "'");
            }
            else {
               LogLevels.excludeLogger(logger.getName());
               out.println("<log4j:logLevelSet result=\"failure\" error=\"invalid logger specified\"/>");
               this.logger.error("Invalid logger specified: " + loggerName);
            }
         }
      }
      finally {
         if (out != null)
            out.close();
      }
   }

   /**
    * Resets all logging levels back to the values specified in log4j.xml
    */
   public void doReset() {
      doReset("log4j.xml");
   }

   /**
    * Resets all logging levels back to the values specified in a particular
    * Log4j configuration file specified (in the CLASSPATH).
    */
   public void doReset(String configFilename) {
      ClassLoader cl = getClass().getClassLoader();
      URL url = cl.getResource(configFilename);
      LogManager.resetConfiguration();
      DOMConfigurator.configure(url);
      logger.warn("Logging initialized, config file='" + configFilename + "'");
   }

   /**
    * Writes the current time of the server
    */
   public void getTime(PrintWriter out) {
      out.println("time=" + ((SimpleDateFormat) df.clone()).format(new java.util.Date()));
   }


   /**
    * Resolves a requested logfile name, which must lie under the monitored path.
    *
    * @param name the requested logfile name
    * @return the logfile
    */
   private File resolveLogFile(String name) throws IOException {
      final File base = new File(remotePath).getCanonicalFile();
      final File file = new File(name).getCanonicalFile();
      for (File f = file; f != null; f = f.getParentFile()) {
         if (f.equals(base)) {
            return file;
         }
      }
      throw new FileNotFoundException(name);
   }

   /**
    * Convenience method to extract the verbose flag from request parms
    *
    * @param params the parameters
    * @return the flag indicating verbose mode
    */
   private boolean getVerboseFlag(HttpParamMap params) {
      final String verboseParam = params.get("verbose");
      boolean verbose = false;
      if ("true".equalsIgnoreCase(verboseParam)) {
         verbose = true;
      }
      return verbose;
   }

   public void doError(String msg, PrintWriter out) throws IOException {
      try {
         System.out.println("SimpleLog4jHandler: error: " + msg);
         out.println("<log4j:logError>");
         out.println("<log4j:message><![CDATA[" + msg + "]]></log4j:message>");
         out.println("</log4j:logError>");
      }
      finally {
         if (out != null)
            out.close();
      }
   }

}
