package com.zalrador.share.logview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Level;
import org.apache.log4j.NotifyLevel;

/**
 * Holds the details for a log event.
 * 
 *
 */
public class LogEvent implements Cloneable {

  // Use a common DateFormat for all instances
  final static SimpleDateFormat df = 
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS z");
  
  // Set the time zone based on the current machine
  static {
    // The time zone is fixed once at class load. A later change to the default zone is not seen by
    // df.
    df.setTimeZone(new GregorianCalendar().getTimeZone());
  }
  
  /** sequence number is set as logfile is read */
  private int sequenceNumber;
  
  /** sequence number of last timestamp */
  private int timestampSeq;
  
  /** Tells which events list this log event is in */
  private int eventListNumber = 0;

  /** logger's fully qualified name */
  private String logger = "";

  /** time in millis when event was logged */
  private long timeStamp = 0;
  
  /** the timestamp in "yyyy-MM-dd HH:mm:ss,SSS z" format, built on first use */
  private String dateTime = null;
  
  /** event level in text format */
  private String levelTxt = ""; 

  /** name of thread that created this event */
  private String thread = "";
  
  /** Text component of the log message */
  private String message = "";
  
  /** Contents of throwable component of the log message */
  private String throwableInfo = "";

  /** nested diagnostic context */
  private String ndc = "";

  /**
   * Constructor
   * 
   * @param seq sequence number of the event
   */
  public LogEvent(int seq){
    this.sequenceNumber = seq;
  }
  
  /**
   * The copy is shallow. All fields are primitives or immutable Strings, so the copy can be
   * changed without affecting the original, and it also keeps any cached dateTime.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String getLevelTxt() {
    return levelTxt;
  }

  public void setLevel(String level) {
    this.levelTxt = level;
  }

  public Level getLevel() {
    Level level = null;
    // NOTIFY is not a standard log4j level, so it is resolved through NotifyLevel. Level.toLevel
    // returns DEBUG for unrecognised text.
    if ("NOTIFY".equals(levelTxt)){
      level = NotifyLevel.toLevel(levelTxt);
    }else{
      level = Level.toLevel(levelTxt);
    }
    return level;
  }

  public String getLogger() {
    return logger;
  }

  public void setLogger(String logger) {
    this.logger = logger;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Calls accumulate: setMessage("a") then setMessage("b") leaves "ab". There is no way to reset
   * the text. setNdc, setThread and setThrowableInfo behave the same.
   */
  public void setMessage(String message) {
    // append to the message already held
    String oldMessage = this.message;
    this.message = oldMessage + message;
  }

  public String getNdc() {
    return ndc;
  }

  public void setNdc(String ndc) {
    // append to the NDC already held
    String oldNdc = this.ndc;
    this.ndc = oldNdc + ndc;
  }

  public int getSequenceNumber() {
    return sequenceNumber;
  }

  /**
   * getSequenceNumber converted to a String.
   */
  public String getSequenceNumberTxt() {
    return Integer.toString(this.getSequenceNumber());
  }

  public void setSequenceNumber(int sequenceNumber) {
    this.sequenceNumber = sequenceNumber;
  }

  public String getThread() {
    return thread;
  }

  public void setThread(String thread) {
    // append to the thread name already held
    String oldThread = this.thread;
    this.thread = oldThread + thread;
  }

  public String getThrowableInfo() {
    return throwableInfo;
  }

  public void setThrowableInfo(String throwableInfo) {
    // append to the throwable info already held
    String oldThrowableInfo = this.throwableInfo;
    this.throwableInfo = oldThrowableInfo + throwableInfo;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(long timeStamp) {
  	this.timeStamp = timeStamp;
  }
  
  public void setTimeStamp(String timeStamp) {
    // Throws NumberFormatException when the text is not a decimal long.
    this.setTimeStamp(Long.parseLong(timeStamp));
  }
  
  public String getDateTime(){
    // The text is built from the timestamp at first call and kept. A later setTimeStamp does not
    // change what is returned.
    if (this.dateTime == null){
      this.dateTime = 
        df.format(new Date(this.getTimeStamp()));
    }
    return this.dateTime;
  }

  public int getTimestampSeq() {
    return timestampSeq;
  }

  public void setTimestampSeq(int timestampSeq) {
    this.timestampSeq = timestampSeq;
  }

  public int getEventListNumber() {
    return eventListNumber;
  }

  public void setEventListNumber(int eventListNumber) {
    this.eventListNumber = eventListNumber;
  }

  /**
   * Returns the log event formatted as an XML chunk.
   * This is an alternative to using the LayoutXXX classes.
   * The chunk is a log4j:event element with logger, timestamp, level
   * and thread attributes, holding log4j:message, log4j:NDC and
   * log4j:throwable elements whose contents are wrapped in CDATA sections.
   *
   * @return the XML chunk.
   */
  public String toXml(){
    StringBuffer buf = new StringBuffer();
    buf.append("<log4j:event");
    buf.append(" logger=\"" + logger + "\"");
    buf.append(" timestamp=\"" + timeStamp + "\"");
    buf.append(" level=\"" + this.getLevelTxt() + "\"");
    buf.append(" thread=\"" + thread + "\"");
    buf.append(">");
    buf.append("\n");
    buf.append("<log4j:message>");
    buf.append("<![CDATA[");
    buf.append(message);
    buf.append("]]>");
    buf.append("</log4j:message>");
    buf.append("\n");
    buf.append("<log4j:NDC>");
    buf.append("<![CDATA[");
    buf.append(ndc);
    buf.append("]]>");
    buf.append("</log4j:NDC>");
    buf.append("\n");
    buf.append("<log4j:throwable>");
    buf.append("<![CDATA[");
    buf.append(throwableInfo);
    buf.append("]]>");
    buf.append("</log4j:throwable>");
    buf.append("\n");
    // This is the same closing tag that BasicLogfileCopier searches for to cut complete records.
    buf.append("</log4j:event>");
    buf.append("\n");
    return buf.toString();
  }
  
  public String toString(){
    return "TBD";
  }
  
}
