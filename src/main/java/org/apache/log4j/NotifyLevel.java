package org.apache.log4j;

/**
 * The NOTIFY level, which lies between INFO and WARN and prints as "NOTIFY".
 */
public class NotifyLevel extends Level {

   /**
    * Integer value of NOTIFY, between INFO_INT and WARN_INT.
    */
   public static final int NOTIFY_INT = 25000;

   /**
    * Syslog equivalent of NOTIFY (notice).
    */
   private static final int SYSLOG_NOTIFY_INT = 5;

   /**
    * The NOTIFY level.
    */
   public static final NotifyLevel NOTIFY = new NotifyLevel(NOTIFY_INT, "NOTIFY", SYSLOG_NOTIFY_INT);

   protected NotifyLevel(int level, String levelStr, int syslogEquivalent) {
      super(level, levelStr, syslogEquivalent);
   }

   /**
    * Gives NOTIFY for "NOTIFY", otherwise what Level.toLevel gives.
    *
    * @param sArg the level name
    * @return the level
    */
   public static Level toLevel(String sArg) {
      if ("NOTIFY".equals(sArg)) {
         return NOTIFY;
      }
      return Level.toLevel(sArg);
   }
}
