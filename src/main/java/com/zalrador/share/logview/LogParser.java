/*
 * Reads log4j XML events through SAX callbacks into LogEvent objects and appends them to a
 * caller-supplied list, so that a growing log file can be parsed again and only new events added.
 * The constructor takes the last stored event's sequence number, timestamp and timestamp sequence;
 * startElement builds an event and numbers events sharing a timestamp, endElement decides whether
 * to keep it, and characters fills in message, NDC and throwable text.
 */
package com.zalrador.share.logview;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LogParser extends DefaultHandler {

    public static final String LOG4J_NS_TXT = "log4j";
    /**
     * Element names carry the literal "log4j" prefix and are compared with the qualified name, so
     * a document using another prefix for the same namespace matches nothing.
     */
    public static final String LOGEVENTS_ELEM_TXT = LOG4J_NS_TXT + ":events";
    public static final String LOGEVENT_ELEM_TXT = LOG4J_NS_TXT + ":event";
    public static final String LOGGER_ATTR = "logger";
    public static final String TIMESTAMP_ATTR = "timestamp";
    public static final String LEVEL_ATTR = "level";
    public static final String THREAD_ATTR = "thread";
    public static final String MESSAGE_SUBELEM = "message";
    public static final String NDC_SUBELEM = "NDC";
    public static final String THROWABLE_SUBELEM = "throwable";

    public static final String LOGMSG_ELEM_TXT = LOG4J_NS_TXT + ":" + MESSAGE_SUBELEM;
    public static final String LOGNDC_ELEM_TXT = LOG4J_NS_TXT + ":" + NDC_SUBELEM;
    public static final String LOGTHROWABLE_ELEM_TXT = LOG4J_NS_TXT + ":" + THROWABLE_SUBELEM;
    public static final String LOGMSG_ELEM_START = "<" + LOGMSG_ELEM_TXT + ">";
    public static final String LOGNDC_ELEM_START = "<" + LOGNDC_ELEM_TXT + ">";
    public static final String LOGTHROWABLE_ELEM_START = "<" + LOGTHROWABLE_ELEM_TXT + ">";
    public static final String LOGMSG_ELEM_END = "</" + LOGMSG_ELEM_TXT + ">";
    public static final String LOGNDC_ELEM_END = "</" + LOGNDC_ELEM_TXT + ">";
    public static final String LOGTHROWABLE_ELEM_END = "</" + LOGTHROWABLE_ELEM_TXT + ">";
    public static final String CDATA_OPEN = "<![CDATA[";
    public static final String CDATA_CLOSE = "]]>";
    public static final String LOGFILE_START = "<" + LOGEVENTS_ELEM_TXT + ">";
    public static final String LOGFILE_END = "</" + LOGEVENTS_ELEM_TXT + ">";
    public static final String LOGEVENT_START = "<" + LOGEVENT_ELEM_TXT;
    public static final String LOGEVENT_END = "</" + LOGEVENT_ELEM_TXT + ">";

    /**
     * Sequence number for the next event; it only advances when an event is kept, so stored
     * numbers stay consecutive.
     */
    private int index = 0;
    private boolean inEvent = false;
    private boolean inMsg = false;
    private boolean inNDC = false;
    private boolean inThrowable = false;
    private LogEvent logEvent = null;
    private List events = null;
    private boolean verbose = false;
    /**
     * True while events already in the list are being passed over at the start of a parse.
     */
    private boolean findingEnd = true;
    /**
     * Timestamp and timestamp sequence of the last stored event, marking where skipping ends.
     */
    private long finalTs = 0;
    /**
     * Timestamp text of the previous event, and the count of earlier consecutive events with that
     * same text.
     */
    private String lastTs = "";
    private int finalTsSeq = 0;
    private int curTsSeq = 0;

    /**
     * Private, so every parser is given an event list.
     */
    private LogParser() {

    }

    public LogParser(List events) {
        // first, determine at what point the
        // next log file parse should start
        this.index = 0;
        this.events = events;
        LogEvent lastOne = null;
        // With an empty list nothing is skipped and numbering starts at 0.
        if (events.size() > 0) {
            lastOne = (LogEvent) events.get(events.size() - 1);
            if (lastOne != null) {
                this.index = lastOne.getSequenceNumber() + 1;
                this.finalTs = lastOne.getTimeStamp();
                this.finalTsSeq = lastOne.getTimestampSeq();
            }
        } else {
            this.findingEnd = false;
        }
    }

    public List getEvents() {
        return this.events;
    }

    public void setVerbose(boolean value) {
        this.verbose = value;
    }

    public void startElement(String namespace, String localname, String qname, Attributes atts) throws SAXException {
        if (LOGEVENT_ELEM_TXT.equals(qname)) {
            this.logEvent = new LogEvent(this.index);
            this.inEvent = true;
            if (this.verbose) System.out.println("LogEvent:");
            for (int i = 0; i < atts.getLength(); i++) {
                String attrName = atts.getQName(i);
                String attrValue = atts.getValue(i);
                if (LOGGER_ATTR.equals(attrName)) {
                    this.logEvent.setLogger(attrValue);
                }
                if (TIMESTAMP_ATTR.equals(attrName)) {
                    this.logEvent.setTimeStamp(attrValue);
                    // curTsSeq counts consecutive events sharing a timestamp: "100", "100", "101"
                    // get 0, 1, 0. If the file is parsed again from the top, the same events get
                    // the same counts, so timestamp plus count identifies the last stored event.
                    if (this.lastTs.equals(attrValue)) {
                        this.curTsSeq++;
                    } else {
                        this.curTsSeq = 0;
                    }
                    this.lastTs = attrValue;
                    this.logEvent.setTimestampSeq(this.curTsSeq);
                } else if (LEVEL_ATTR.equals(attrName)) {
                    this.logEvent.setLevel(attrValue);
                } else if (THREAD_ATTR.equals(attrName)) {
                    this.logEvent.setThread(attrValue);
                }
                if (this.verbose) System.out.println(" " + attrName + "=" + attrValue);
            }
        } else if (LOGMSG_ELEM_TXT.equals(qname)) {
            this.inMsg = true;
        } else if (LOGNDC_ELEM_TXT.equals(qname)) {
            this.inNDC = true;
        } else if (LOGTHROWABLE_ELEM_TXT.equals(qname)) {
            this.inThrowable = true;
        }
    }

    public void endElement(String namespace, String localname, String qname) throws SAXException {
        if (LOGEVENT_ELEM_TXT.equals(qname)) {
            // While skipping, events are dropped. An event with the same timestamp and sequence as
            // the last stored one ends the skipping and is itself dropped, since it is already
            // stored. A later timestamp also ends the skipping, and that event is added.
            boolean add = !this.findingEnd;
            if (this.findingEnd) {
                // determine if this event should be skipped
                long ts = this.logEvent.getTimeStamp();
                int tsSeq = this.logEvent.getTimestampSeq();
                // E.g. with finalTs 100 and finalTsSeq 1, events (100,0) and (100,1) are dropped
                // and (101,0) is added; if (100,1) never occurs, (101,0) still ends the skipping.
                if (ts > this.finalTs ||
                        ((this.finalTs == ts) && (tsSeq == this.finalTsSeq))) {
                    this.findingEnd = false;
                    add = (ts > this.finalTs);
                }
            }
            if (add) {
                // Appends to the list passed to the constructor, which getEvents returns.
                this.events.add(this.logEvent);
                this.index++;
            }
            this.inEvent = false;
        } else if (LOGMSG_ELEM_TXT.equals(qname)) {
            this.inMsg = false;
        } else if (LOGNDC_ELEM_TXT.equals(qname)) {
            this.inNDC = false;
        } else if (LOGTHROWABLE_ELEM_TXT.equals(qname)) {
            this.inThrowable = false;
        }
    }

    /**
     * Text outside message, NDC and throwable elements, such as whitespace between tags, is not
     * stored; with verbose on it is still printed with an empty item name.
     */
    public void characters(char[] ch, int start, int len) {
        String msg = new String(ch, start, len);
        String itemName = "";
        if (this.inMsg) {
            logEvent.setMessage(msg);
            itemName = "message";
        } else if (this.inNDC) {
            logEvent.setNdc(msg);
            itemName = "NDC";
        } else if (this.inThrowable) {
            logEvent.setThrowableInfo(msg);
            itemName = "throwable";
        }
        if (verbose) System.out.println("   " + itemName + "=" + msg);
    }
}
