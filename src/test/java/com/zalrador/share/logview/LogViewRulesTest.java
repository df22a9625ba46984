/*
 * Tests the parts beneath the viewer directly, without HTTP: the SAX LogParser adding to a list,
 * the copier dropping a cut-off record, both line forms of LogFileListing, filters and comparators
 * built from request parameters, the merge of two event lists, and the text helpers. Events are
 * parsed from strings wrapped in a root element. Each event is printed as its message followed by
 * its sequence number, so one string shows both order and numbering.
 */
package com.zalrador.share.logview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.HttpParamMapImpl;
import com.zalrador.share.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The rules the log viewer's jobs rest on.
 */
public class LogViewRulesTest {

   /**
    * The event strings are fragments, so they are wrapped in a log4j:events root. Passing a list
    * that already holds events tests resuming.
    */
   private static List parse(String events, List into) throws Exception {
      XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      reader.setContentHandler(new LogParser(into));
      reader.parse(new InputSource(new StringReader("<log4j:events>" + events + "</log4j:events>")));
      return into;
   }

   /**
    * For example, message "a" with sequence number 0 prints as "a0".
    */
   private static String messages(List events) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < events.size(); i++) {
         LogEvent e = (LogEvent) events.get(i);
         buf.append(e.getMessage()).append(e.getSequenceNumber()).append(' ');
      }
      return buf.toString().trim();
   }

   private static LogEvent event(int seq, long ts, String level) {
      LogEvent e = new LogEvent(seq);
      e.setTimeStamp(ts);
      e.setLevel(level);
      // The message is "m" plus the timestamp, so each event can be told apart by its time.
      e.setMessage("m" + ts);
      return e;
   }

   @Test
   public void parserResumesAFilledListAfterTheLastStoredEvent() throws Exception {
      String a = AdminSideTest.event("a", 100, "INFO", "x", "");
      String b = AdminSideTest.event("b", 200, "INFO", "x", "");
      String b2 = AdminSideTest.event("c", 200, "INFO", "x", "");
      String d = AdminSideTest.event("d", 200, "INFO", "x", "");
      List list = parse(a + b, new ArrayList());
      assertEquals("a0 b1", messages(list));
      // Parsing a, b and c into the list that already holds a and b adds only c, numbered 2, even
      // though b and c share timestamp 200.
      parse(a + b + b2, list);
      assertEquals("a0 b1 c2", messages(list));
      parse(a + b + b2 + d, list);
      assertEquals("a0 b1 c2 d3", messages(list));
      // A parse holding only the new event e still continues the numbering, as e4.
      parse(AdminSideTest.event("e", 300, "INFO", "x", ""), list);
      assertEquals("a0 b1 c2 d3 e4", messages(list));
   }

   @Test
   public void copierKeepsOnlyWholeRecordsAcrossReads() throws Exception {
      StringBuffer remote = new StringBuffer();
      for (int i = 0; i < 200; i++) {
         remote.append(AdminSideTest.event("e" + i, 1000 + i, "WARN", "copier", ""));
      }
      // A cut-off record at the end, which the copier is expected to leave out.
      remote.append("<log4j:event logger=\"cut\" timestamp=\"5000\"");
      BasicLogfileCopier copier = new BasicLogfileCopier();
      copier.copyLogFile(new ByteArrayInputStream(remote.toString().getBytes()), "target/copiertest", "copy.xml");
      String copied = StringUtil.readCharacterFile("target/copiertest/copy.xml");
      // The copy is wrapped in one events root and parses to exactly the 200 whole records.
      assertTrue(copied.startsWith("<log4j:events><log4j:event"));
      assertTrue(copied.endsWith("</log4j:event></log4j:events>"));
      assertEquals(200, parse(copied, new ArrayList()).size());
      assertEquals("tmp", copier.makePath("./cache"));
   }

   @Test
   public void listingLineFormBothWays() {
      // From "app.log.3" with time 42: name is app.log, number is 3, and the HTTP line is
      // "app.log.3<42>", which isSame matches once parsed back.
      LogFileListing rotated = new LogFileListing("app.log.3", 42L);
      assertEquals("app.log", rotated.name);
      assertEquals(3, rotated.number);
      assertEquals("app.log.3<42>", rotated.getHttpResponse());
      assertTrue(rotated.isSame(new LogFileListing("app.log.3<42>")));
      // A line with no rotation suffix has number 0.
      LogFileListing live = new LogFileListing("app.log<7>");
      assertEquals(0, live.number);
      assertEquals("app.log", live.getRemoteFilename());
      // The local file path ends in the number (.0), while getLocalFilename ends in the time
      // (.42).
      assertEquals("cache/s_app.log.0", live.getLocalFilepath("s", "cache"));
      assertEquals("s_app.log.42", rotated.getLocalFilename("s"));
   }

   @Test
   public void filtersFromParams() throws Exception {
      HttpParamMap params = new HttpParamMapImpl(null);
      // beginTime is in the full date-time form with milliseconds, and endTime is a date written
      // with slashes.
      params.put("beginTime", "2020-01-02 03:04:05,678");
      params.put("endTime", "2020/01/03");
      params.put("filterLevel", "WARN");
      // An unparsable pageSize is expected to be replaced with "1000" in the parameters.
      params.put("pageSize", "many");
      LogFilters filters = LogEvents.getFilters(params);
      assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").parse("2020-01-02 03:04:05,678"), filters.getStart());
      assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-03"), filters.getEnd());
      assertEquals("1000", params.get("pageSize"));
      long inside = filters.getStart().getTime() + 1;
      // Just after the start, ERROR passes the WARN filter and NOTIFY does not. An event exactly
      // at the end time is excluded.
      assertTrue(filters.isIncluded(event(0, inside, "ERROR"), true));
      assertFalse(filters.isIncluded(event(0, inside, "NOTIFY"), true));
      assertFalse(filters.isIncluded(event(0, filters.getEnd().getTime(), "ERROR"), true));

      params = new HttpParamMapImpl(null);
      // A begin after the end: the test expects no start, and an event at 5000 still passes.
      params.put("beginTime", "2000");
      params.put("endTime", "1000");
      filters = LogEvents.getFilters(params);
      assertNull(filters.getStart());
      assertTrue(filters.isIncluded(event(0, 5000, "DEBUG"), true));

      params.put("beginTime", "1000");
      // A plain number is read as milliseconds; an unparsable endTime is expected to be blanked in
      // the parameters.
      params.put("endTime", "garbage");
      filters = LogEvents.getFilters(params);
      assertEquals(1000, filters.getStart().getTime());
      assertEquals("", params.get("endTime"));
   }

   @Test
   public void timestampComparatorOnEqualTimestamps() {
      // With no sortDirection, first (seq 0) sorts after second (seq 1) at equal time, so the
      // default order is descending.
      Comparator ascending = LogEvents.getComparator(new HttpParamMapImpl(null));
      LogEvent first = event(0, 100, "INFO");
      LogEvent second = event(1, 100, "INFO");
      assertTrue(ascending.compare(first, second) > 0);
      HttpParamMap params = new HttpParamMapImpl(null);
      params.put("sortDirection", "ASCENDING");
      ascending = LogEvents.getComparator(params);
      assertTrue(ascending.compare(first, second) < 0);
      assertTrue(ascending.compare(second, first) > 0);

      // At equal time, an event from list 1 sorts before one from list 0 even with a lower
      // sequence number; a different timestamp decides before either.
      LogEvent newerFile = event(5, 100, "INFO");
      LogEvent olderFile = event(0, 100, "INFO");
      olderFile.setEventListNumber(1);
      assertTrue(ascending.compare(olderFile, newerFile) < 0);
      assertTrue(ascending.compare(newerFile, olderFile) > 0);
      assertTrue(ascending.compare(first, event(0, 101, "INFO")) < 0);
   }

   @Test
   public void processedEventsOverTwoLists() throws Exception {
      // current holds times 300, 100 and 150 (DEBUG); older holds 200 (WARN). With NOTIFY, DEBUG
      // is dropped; ascending gives 100, 200, 300, and pageSize 2 keeps 100 and 200.
      List current = new ArrayList();
      current.add(event(0, 300, "ERROR"));
      current.add(event(1, 100, "ERROR"));
      current.add(event(2, 150, "DEBUG"));
      List older = new ArrayList();
      older.add(event(0, 200, "WARN"));
      HttpParamMap params = new HttpParamMapImpl(null);
      params.put("sortDirection", "ASCENDING");
      params.put("filterLevel", "NOTIFY");
      params.put("pageSize", "2");
      ProcessedLogEvents processed = new ProcessedLogEvents(new List[] {current, older},
            LogEvents.getComparator(params), LogEvents.getFilters(params));
      assertEquals(2, processed.size());
      assertSame(current.get(1), processed.next());
      assertSame(older.get(0), processed.next());
      assertFalse(processed.hasNext());
      assertEquals(0, ((LogEvent) older.get(0)).getEventListNumber());

      // Only a PageFilter and no level filter: ascending order is 100, 150, 200, 300, and the
      // single expected event is 150.
      LogFilters secondPage = new LogFiltersImpl();
      secondPage.add(new LogEvents.PageFilter(1, 1));
      processed = new ProcessedLogEvents(new List[] {current, older}, LogEvents.getComparator(params), secondPage);
      assertEquals(1, processed.size());
      assertSame(current.get(2), processed.next());
   }

   @Test
   public void viewerUtilShowsAndWraps() {
      // showStart and showEnd keep the first or last 4 characters; a shorter string is left as it
      // is.
      assertEquals("abcd", LogViewerUtil.showStart("abcdef", 4));
      assertEquals("cdef", LogViewerUtil.showEnd("abcdef", 4));
      assertEquals("ab", LogViewerUtil.showEnd("ab", 4));
      // wrap adds a space after every 4 unbroken characters, but "ab.cdef" breaks after the dot
      // instead; null gives "".
      assertEquals("abcd efgh", LogViewerUtil.wrap("abcdefgh", 4));
      assertEquals("ab. cdef", LogViewerUtil.wrap("ab.cdef", 4));
      assertEquals("", LogViewerUtil.wrap(null, 4));
   }
}
