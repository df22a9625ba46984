/*
 * Calls handleRequest directly with parameter maps and a StringWriter, as the servlet does, and
 * checks the text reply of each command: listing logs, serving a log, getting, setting and
 * resetting levels, the server clock, and an unknown command. Levels set by a test stay in the
 * JVM's log4j hierarchy, so doReset runs after each test. params also serves AdminSideTest.
 */
package com.zalrador.share.logview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.HttpParamMapImpl;
import com.zalrador.share.util.StringUtil;
import com.zalrador.share.util.Util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NotifyLevel;
import org.junit.After;
import org.junit.Test;

/**
 * The monitor's commands, called as the servlet calls them.
 */
public class SimpleLog4jHandlerTest {

   static final String DIR = "target/handlertest";

   private final SimpleLog4jHandler handler = new SimpleLog4jHandler(DIR);

   @After
   public void resetLevels() {
      handler.doReset();
   }

   /**
    * @return request parameters from name, value pairs
    */
   static HttpParamMap params(String[] keyValues) {
      // keyValues must hold name, value pairs; an odd length throws ArrayIndexOutOfBoundsException
      // on its last name.
      HttpParamMap params = new HttpParamMapImpl(null);
      for (int i = 0; i < keyValues.length; i += 2) {
         params.put(keyValues[i], keyValues[i + 1]);
      }
      return params;
   }

   private String call(String[] keyValues) throws Exception {
      StringWriter out = new StringWriter();
      handler.handleRequest(params(keyValues), new PrintWriter(out));
      return out.toString();
   }

   private File write(String name, String text, long lastModified) throws Exception {
      new File(DIR).mkdirs();
      File f = new File(DIR, name);
      StringUtil.writeCharacterFile(f, text);
      f.setLastModified(lastModified);
      return f;
   }

   @Test
   public void getLogListListsMatchingFilesWithRotationNumbers() throws Exception {
      // Files left by other tests would otherwise appear in the listing.
      Util.deleteAllFilesInFolder(DIR);
      write("app.log", "a", 3000000L);
      write("app.log.1", "b", 2000000L);
      write("other.log", "c", 1000000L);
      // Lines may end in CRLF or LF, and are compared as a set since their order is not fixed.
      // Each line is name<mtime>; other.log does not match app.log and is left out.
      String[] lines = call(new String[] {"command", "getLogList", "logFileName", "app.log"}).trim().split("\\r?\\n");
      assertEquals(new HashSet(Arrays.asList(new String[] {"app.log<3000000>", "app.log.1<2000000>"})),
            new HashSet(Arrays.asList(lines)));
   }

   @Test
   public void getLogServesFilesInsideTheFolderOnly() throws Exception {
      write("served.log", "<log4j:event/>", 1000000L);
      // logFileName is a path that includes the folder. A path that climbs out of it and a missing
      // file both give an empty events root.
      assertEquals("<log4j:event/>", call(new String[] {"command", "getLog", "logFileName", DIR + "/served.log"}));
      String empty = "<log4j:events></log4j:events>";
      assertEquals(empty, call(new String[] {"command", "getLog", "logFileName", DIR + "/../../pom.xml"}));
      assertEquals(empty, call(new String[] {"command", "getLog", "logFileName", DIR + "/missing.log"}));
   }

   @Test
   public void getLogLevelForOneLoggerAndForAll() throws Exception {
      Logger.getLogger("test.get").setLevel(Level.WARN);
      assertEquals("<log4j:logLevelGet value=\"WARN\"/>",
            call(new String[] {"command", "getLogLevel", "loggerName", "test.get"}).trim());

      // A set on a logger this test never created; the full listing afterwards is expected to
      // leave that logger out.
      call(new String[] {"command", "setLogLevel", "loggerName", "refused.logger", "logLevel", "ERROR"});
      String all = call(new String[] {"command", "getLogLevel"});
      assertTrue(all, all.contains("test.get=WARN"));
      assertFalse(all, all.contains("refused.logger"));
   }

   @Test
   public void setLogLevelForAllForChildrenAndRefused() throws Exception {
      Logger parent = Logger.getLogger("test.parent");
      Logger child = Logger.getLogger("test.parent.child");
      Logger grandChild = Logger.getLogger("test.parent.child.leaf");
      // With no loggerName, the level is set on the existing loggers, child included.
      assertTrue(call(new String[] {"command", "setLogLevel", "logLevel", "NOTIFY"})
            .contains("result=\"success\" value=\"NOTIFY\""));
      assertEquals(NotifyLevel.NOTIFY, child.getLevel());
      // Setting a named logger also sets its descendant but leaves the parent at NOTIFY.
      assertTrue(call(new String[] {"command", "setLogLevel", "loggerName", "test.parent.child", "logLevel", "ERROR"})
            .contains("result=\"success\" value=\"ERROR\""));
      assertEquals(Level.ERROR, child.getLevel());
      assertEquals(Level.ERROR, grandChild.getLevel());
      assertEquals(NotifyLevel.NOTIFY, parent.getLevel());

      // lonely was never created. The set fails, and the name is recorded as excluded.
      String refused = call(new String[] {"command", "setLogLevel", "loggerName", "lonely", "logLevel", "ERROR"});
      assertTrue(refused, refused.contains("result=\"failure\""));
      assertTrue(LogLevels.isLoggerExcluded("lonely"));
   }

   @Test
   public void resetLoggingRestoresLog4jXml() throws Exception {
      Logger logger = Logger.getLogger("com.zalrador.reset");
      // After the reset the logger has no level of its own, and the root is back at INFO.
      logger.setLevel(Level.FATAL);
      call(new String[] {"command", "resetLogging"});
      assertNull(logger.getLevel());
      assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
   }

   @Test
   public void getTimeGivesTheServersClock() throws Exception {
      String reply = call(new String[] {"command", "getTime"}).trim();
      assertTrue(reply, reply.startsWith("time="));
      // substring(5) skips the "time=" prefix; the rest is in the handler's date format.
      long served = SimpleLog4jHandler.df.parse(reply.substring(5)).getTime();
      assertTrue(Math.abs(System.currentTimeMillis() - served) < 5000);
   }

   @Test
   public void unknownCommandIsAnError() throws Exception {
      String reply = call(new String[] {"command", "bogus"});
      assertTrue(reply, reply.startsWith("<log4j:logError>"));
      // The reply is a logError element that quotes the unknown command.
      assertTrue(reply, reply.contains("'bogus'"));
   }
}
