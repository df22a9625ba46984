/*
 * Attaches a collecting appender to one logger before each test and removes it afterwards,
 * clearing the logger's level, so tests inspect the LoggingEvent objects themselves. The tests
 * check the level notify logs at and the filtering that follows from it, the message formats of
 * the metric and timing helpers, and that the trace helpers log only when DEBUG is on.
 */
package com.zalrador.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NotifyLevel;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogUtilTest {

   private final Logger logger = Logger.getLogger("test.logutil");

   private final List events = new ArrayList();

   /**
    * Stores each event instead of formatting it, so no layout is needed.
    */
   private final AppenderSkeleton appender = new AppenderSkeleton() {
      protected void append(LoggingEvent event) {
         events.add(event);
      }

      public void close() {
      }

      public boolean requiresLayout() {
         return false;
      }
   };

   @Before
   public void attach() {
      logger.addAppender(appender);
   }

   @After
   public void detach() {
      logger.removeAppender(appender);
      logger.setLevel(null);
   }

   private String lastMessage() {
      return (String) ((LoggingEvent) events.get(events.size() - 1)).getMessage();
   }

   @Test
   public void notifyLogsAtTheNotifyLevel() {
      // NOTIFY lies between INFO and WARN: at WARN the event is dropped, at INFO it is delivered.
      logger.setLevel(Level.WARN);
      LogUtil.notify(logger, "dropped");
      assertEquals(0, events.size());
      logger.setLevel(Level.INFO);
      LogUtil.notify(logger, "delivered");
      LoggingEvent event = (LoggingEvent) events.get(0);
      assertSame(NotifyLevel.NOTIFY, event.getLevel());
      assertEquals("NOTIFY", event.getLevel().toString());
      assertEquals("delivered", event.getMessage());
   }

   @Test
   public void metricsAndTimings() {
      // With a null fourth argument, the message is "method=load: cart, t=5".
      LogUtil.logMetric(logger, "cart", "t=5", null, "load");
      assertEquals("method=load: cart, t=5", lastMessage());
      // Elapsed time is 1250 minus 1000, which is 250. The start is printed as Date(1000), and
      // "unused" does not appear in the message.
      LogUtil.logTiming(logger, "unused", 1000, 1250, "save");
      assertEquals("save: Start: " + new Date(1000) + ", Elapsed millis: 250", lastMessage());
   }

   @Test
   public void tracingAtDebug() {
      logger.setLevel(Level.DEBUG);
      LogUtil.traceEntry(logger, "run");
      assertEquals("Entering: run", lastMessage());
      LogUtil.traceParameters(logger, new String[] {"id", "qty"}, new Object[] {new Integer(7), null});
      // Each parameter goes on its own line, indented two spaces, and null prints as "null".
      assertEquals("Parameters: \n  id=7\n  qty=null", lastMessage());
      LogUtil.traceArg(logger, "n", new Integer(5), "run");
      assertEquals("Method='run: Argument='n', Value='5", ((LoggingEvent) events.get(events.size() - 1)).getRenderedMessage());
      // At INFO, traceExit logs nothing; before > 0 confirms the earlier trace calls did log.
      logger.setLevel(Level.INFO);
      int before = events.size();
      LogUtil.traceExit(logger, "run");
      assertEquals(before, events.size());
      assertTrue(before > 0);
   }
}
