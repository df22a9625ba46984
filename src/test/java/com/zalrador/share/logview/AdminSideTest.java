/*
 * Runs the viewer and the level controller against a real monitor, served over HTTP from a local
 * folder of rotated log4j XML files, and checks which events come back. One monitor starts before
 * all tests and stops after them. Before each test the folder and the cache are emptied and four
 * files are rewritten with fixed modification times, so every test starts from the same state. The
 * view helper calls getLogView, prints the result as XML and pulls the message ids back out with a
 * regex, so each assertion compares ids in printed order. The static server map and name lists are
 * shared by every test.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin side over real HTTP, against the monitor behind a servlet.
 */
public class AdminSideTest {

   /**
    * Folder the monitor reads; CACHE is where the viewer keeps its fetched copies. Both sit under
    * target so the tests can empty them freely.
    */
   static final String MONITORED = "target/admintest/mon";
   static final String CACHE = "target/admintest/cache";
   /**
    * Base time. Event times and file modification times are offsets from it: app.log.2 is stamped
    * B+1000, app.log.1 B+2000, and app.log and other.log B+3000.
    */
   static final long B = 1600000000000L;

   static MonitorServer monitor;
   /**
    * Maps a server name to its URL, which the viewer and the controller use to reach each server.
    */
   static Map servers = new HashMap();
   static List serverNames = new ArrayList();
   static List logfileNames = new ArrayList();

   @BeforeClass
   public static void startMonitor() throws Exception {
      // The monitor runs in this JVM, so logger levels it sets over HTTP are the same Logger
      // objects the tests inspect.
      monitor = new MonitorServer(MONITORED);
      servers.put("local", monitor.getUrl());
      serverNames.add("local");
      logfileNames.add("app.log");
   }

   @AfterClass
   public static void stopMonitor() throws Exception {
      monitor.stop();
      // Resets logging through a handler, so levels changed over HTTP do not carry into later test
      // classes.
      new SimpleLog4jHandler(".").doReset();
   }

   /**
    * Builds one event record with CRLF breaks and a trailing blank line; the id becomes the
    * message. LogViewRulesTest reuses it.
    */
   static String event(String id, long ts, String level, String logger, String ndc) {
      return "<log4j:event logger=\"" + logger + "\" timestamp=\"" + ts + "\" level=\"" + level
            + "\" thread=\"main\">\r\n<log4j:message><![CDATA[" + id + "]]></log4j:message>\r\n<log4j:NDC><![CDATA["
            + ndc + "]]></log4j:NDC>\r\n</log4j:event>\r\n\r\n";
   }

   /**
    * The modification time is set after writing, because the monitor lists each file with its time
    * and the viewer picks rotated files by it.
    */
   static void write(String name, String text, long lastModified) throws Exception {
      File f = new File(MONITORED, name);
      StringUtil.writeCharacterFile(f, text);
      f.setLastModified(lastModified);
   }

   /**
    * e2 is DEBUG, below the default filter, so the unfiltered views never show it.
    */
   static final String LIVE = event("e1", B + 2100, "ERROR", "m", "c") + event("e2", B + 2200, "DEBUG", "q", "q")
         + event("e3", B + 2300, "NOTIFY", "z", "a") + event("e4", B + 2400, "WARN", "a", "d")
         + event("e5", B + 2500, "FATAL", "k", "b");

   @Before
   public void writeLogs() throws Exception {
      new File(MONITORED).mkdirs();
      // Clearing the cache as well means no copy fetched by an earlier test can hide the rewritten
      // files.
      Util.deleteAllFilesInFolder(MONITORED);
      Util.deleteAllFilesInFolder(CACHE);
      write("app.log.2", event("h1", B + 100, "ERROR", "h", "h"), B + 1000);
      write("app.log.1", event("g1", B + 1100, "WARN", "g", "g") + event("g2", B + 1200, "NOTIFY", "g", "g"), B + 2000);
      write("app.log", LIVE, B + 3000);
      // other.log holds a FATAL event, but it never appears, because logfileNames holds only
      // app.log.
      write("other.log", event("o1", B + 2150, "FATAL", "o", "o"), B + 3000);
   }

   private final SimpleLog4jViewer viewer =
         new SimpleLog4jViewer(servers, new LogEvents(servers, CACHE, MONITORED), MONITORED);

   private String view(String[] keyValues, Map attribs) throws Exception {
      // The attribute map is copied before printing, so tests can read values such as eventCount.
      Map map = viewer.getLogView(SimpleLog4jHandlerTest.params(keyValues), serverNames, logfileNames);
      if (attribs != null) {
         attribs.putAll(map);
      }
      StringWriter out = new StringWriter();
      viewer.printXml(new PrintWriter(out), map);
      // Only ids made of word characters inside a message CDATA match, so the result lists ids in
      // the order they were printed.
      Matcher m = Pattern.compile("<!\\[CDATA\\[(\\w+)\\]\\]></log4j:message>").matcher(out.toString());
      StringBuffer ids = new StringBuffer();
      while (m.find()) {
         ids.append(m.group(1)).append(' ');
      }
      return ids.toString().trim();
   }

   @Test
   public void viewShowsTheLiveFileAtNotifyAndAboveNewestFirst() throws Exception {
      Map attribs = new HashMap();
      // Default view: e2 (DEBUG) is dropped and the rest are shown newest first, giving 4 events.
      assertEquals("e5 e4 e3 e1", view(new String[0], attribs));
      assertEquals("4", attribs.get("eventCount"));
      // currentTime uses the handler's date format; it must lie within 5 seconds of this clock.
      long serverTime = SimpleLog4jHandler.df.parse((String) attribs.get("currentTime")).getTime();
      assertTrue(Math.abs(System.currentTimeMillis() - serverTime) < 5000);
   }

   @Test
   public void viewFiltersByLevelAndCountsPageSize() throws Exception {
      // ERROR keeps only ERROR and FATAL (e1, e5). A pageSize of 2 keeps the first two of the
      // newest-first order, e5 and e4.
      assertEquals("e5 e1", view(new String[] {"filterLevel", "ERROR"}, null));
      assertEquals("e5 e4", view(new String[] {"pageSize", "2"}, null));
   }

   @Test
   public void viewSortsByEachTypeInBothDirections() throws Exception {
      // Each row gives sortType, then the ascending ids, then the descending ids. For Level,
      // ascending is NOTIFY e3, WARN e4, ERROR e1, FATAL e5. Loggers a, k, m, z give e4 e5 e1 e3;
      // NDCs a, b, c, d give e3 e5 e1 e4.
      String[][] cases = {{"Timestamp", "e1 e3 e4 e5", "e5 e4 e3 e1"}, {"Level", "e3 e4 e1 e5", "e5 e1 e4 e3"},
            {"Logger", "e4 e5 e1 e3", "e3 e1 e5 e4"}, {"NDC", "e3 e5 e1 e4", "e4 e1 e5 e3"}};
      for (int i = 0; i < cases.length; i++) {
         assertEquals(cases[i][0], cases[i][1],
               view(new String[] {"sortType", cases[i][0], "sortDirection", "ASCENDING"}, null));
         assertEquals(cases[i][0], cases[i][2],
               view(new String[] {"sortType", cases[i][0], "sortDirection", "DESCENDING"}, null));
      }
   }

   @Test
   public void beginAndEndTimeChooseAmongRotatedFiles() throws Exception {
      // The window runs from B+1150 to B+2450. In app.log.1 (stamped B+2000), g1 at B+1100 falls
      // before it while g2 at B+1200 is inside; e5 at B+2500 falls after it.
      assertEquals("g2 e1 e3 e4", view(new String[] {"beginTime", Long.toString(B + 1150),
            "endTime", Long.toString(B + 2450), "sortDirection", "ASCENDING"}, null));
      // Cached copies are named server_file.mtime. app.log.1 was copied, while app.log.2, stamped
      // B+1000 and before the begin time, was never fetched.
      assertTrue(new File(CACHE, "local_app.log." + (B + 2000)).exists());
      assertFalse(new File(CACHE, "local_app.log." + (B + 1000)).exists());
      // With no endTime, e5 is included too.
      assertEquals("g2 e1 e3 e4 e5", view(new String[] {"beginTime", Long.toString(B + 1150),
            "sortDirection", "ASCENDING"}, null));
   }

   @Test
   public void updateRereadsTheLiveFile() throws Exception {
      assertEquals("e5 e4 e3 e1", view(new String[0], null));
      write("app.log", LIVE + event("e6", B + 2600, "ERROR", "m", "c"), B + 3500);
      // Without update, the view still shows the old events even though app.log now holds e6.
      assertEquals("e5 e4 e3 e1", view(new String[0], null));
      // update=true makes the viewer read the live file again, so e6 (B+2600) shows first.
      assertEquals("e6 e5 e4 e3 e1", view(new String[] {"update", "true"}, null));
   }

   private Map control(String[] keyValues, List names) throws Exception {
      return new SimpleLog4jLevelController(servers).controlLogLevel(SimpleLog4jHandlerTest.params(keyValues), names);
   }

   @Test
   public void controlLogLevelSetsAndResetsTheServersLevel() throws Exception {
      // com.zalrador is a real logger in this JVM, so the level set through the controller can be
      // read back directly.
      Logger logger = Logger.getLogger("com.zalrador");
      Map answer = control(new String[] {"setLogLevel", "Set", "loggerName", "com.zalrador", "logLevel", "ERROR"},
            serverNames);
      assertEquals("success", answer.get("result"));
      assertEquals(Level.ERROR, logger.getLevel());

      control(new String[] {"resetLogging", "Reset"}, serverNames);
      // After Reset, the logger has no level of its own.
      assertNull(logger.getLevel());
   }

   @Test
   public void controlLogLevelWithoutLoggerFailsWithoutACall() throws Exception {
      // The server name is missing from the servers map and no loggerName is given; the answer
      // reports failure and names that server.
      List nowhere = new ArrayList();
      nowhere.add("unknown-server");
      Map answer = control(new String[] {"setLogLevel", "Set", "logLevel", "ERROR"}, nowhere);
      assertEquals("failure", answer.get("result"));
      assertEquals("unknown-server", answer.get("serverName"));
   }

   @Test
   public void printAllLogLevelsColoursEachLevel() throws Exception {
      // The parent and child are both set to ERROR, yet only the parent row is expected to carry a
      // colour. plain has no level of its own and is expected at INFO.
      Logger.getLogger("com.zalrador.table").setLevel(Level.ERROR);
      Logger.getLogger("com.zalrador.table.child").setLevel(Level.ERROR);
      Logger.getLogger("com.zalrador.plain");
      // serverName picks which server's levels are printed.
      HttpParamMap params = new HttpParamMapImpl(null);
      params.put("serverName", "local");
      StringWriter out = new StringWriter();
      new SimpleLog4jLevelController(servers).printAllLogLevels(params, new PrintWriter(out));
      String html = out.toString();
      assertTrue(html, html.startsWith("<html>"));
      assertTrue(html, html.contains("<tr><td>com.zalrador.table</td><td bgcolor=\"#FF0099\">ERROR</td></tr>\n"
            + "<tr><td>com.zalrador.table.child</td><td>ERROR</td></tr>"));
      assertTrue(html, html.contains("<tr><td>com.zalrador.plain</td><td bgcolor=\"#66ccff\">INFO</td></tr>"));
      assertTrue(html, html.trim().endsWith("</table></body></html>"));
   }
}
