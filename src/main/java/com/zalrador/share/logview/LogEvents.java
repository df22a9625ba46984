/*
 * Caches parsed log events per local log file and turns HTTP request parameters into a sort
 * comparator and a set of event filters. getEvents maps each listing to a local path through the
 * updater, has the updater fetch the file when it is missing or when a live file is refreshed,
 * parses it with a SAX LogParser into a list kept per path, and marks that path as used. The
 * events and dirtyFlags maps are shared state guarded by the instance lock, and garbageCollect,
 * run at the end of each getEvents call, drops idle entries and later deletes their files. The
 * static getComparator and getFilters work on the request parameters only, and getFilters writes
 * normalized values back into the parameter map.
 */
package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.LogUtil;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NotifyLevel;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LogEvents {

    /**
     * Named after the runtime class, so subclasses log under their own name.
     */
    protected final transient Logger logger = Logger.getLogger(getClass());

    public static final String LOG_EVENTS_ATTR    = "logEvents";
    public static final String LOG_LEVELS_ATTR    = "logLevels";
    public static final String PROC_EVENTS_ATTR   = "procEvents";

	public final static String TIME_FILTER_PATTERN1 = "yyyy-MM-dd HH:mm:ss,SSS";
	public final static String TIME_FILTER_PATTERN2 = "yyyy.MM.dd HH:mm:ss,SSS";
	public final static String TIME_FILTER_PATTERN3 = "yyyy/MM/dd HH:mm:ss,SSS";
	public final static String TIME_FILTER_PATTERN4 = "d-MMM-yyyy HH:mm:ss";
	public final static String TIME_FILTER_PATTERN5 = "yyyy-MM-dd HH:mm:ss";
	public final static String TIME_FILTER_PATTERN6 = "yyyy.MM.dd HH:mm:ss";
	public final static String TIME_FILTER_PATTERN7 = "yyyy/MM/dd HH:mm:ss";
	public final static String TIME_FILTER_PATTERN8 = "MMM d, yyyy HH:mm:ss z";
	public final static String TIME_FILTER_PATTERN9 = "yyyy-MM-dd";
	public final static String TIME_FILTER_PATTERN10 = "yyyy.MM.dd";
	public final static String TIME_FILTER_PATTERN11 = "yyyy/MM/dd";
	public final static String TIME_FILTER_PATTERN12 = "d-MMM-yyyy";
	
	/**
	 * One format per pattern constant, in the same order; getDate relies on this order and clones
	 * each entry before parsing with it.
	 */
	public final static SimpleDateFormat[] sdf = {
		new SimpleDateFormat(TIME_FILTER_PATTERN1),
		new SimpleDateFormat(TIME_FILTER_PATTERN2),
		new SimpleDateFormat(TIME_FILTER_PATTERN3),
		new SimpleDateFormat(TIME_FILTER_PATTERN4),
		new SimpleDateFormat(TIME_FILTER_PATTERN5),
		new SimpleDateFormat(TIME_FILTER_PATTERN6),
		new SimpleDateFormat(TIME_FILTER_PATTERN7),
		new SimpleDateFormat(TIME_FILTER_PATTERN8),
		new SimpleDateFormat(TIME_FILTER_PATTERN9),
		new SimpleDateFormat(TIME_FILTER_PATTERN10),
		new SimpleDateFormat(TIME_FILTER_PATTERN11),
		new SimpleDateFormat(TIME_FILTER_PATTERN12)
	};
	

	/**
	 * Request parameter names and command values; of these, this class itself reads only the sort,
	 * level, begin and end time, and page size parameters.
	 */
	public static final String COMMAND_PARAM      				      = "command";
	public static final String DOWNLOAD_CMD                           = "download";
	public static final String UPDATE_CMD                             = "update";
	public static final String GET_LOG_LIST_CMD                       = "getLogList";
	public static final String GET_LOG_CMD                            = "getLog";
	public static final String GET_LOG_LEVEL_CMD 			          = "getLogLevel";
	public static final String SET_LOG_LEVEL_CMD 			          = "setLogLevel";
	public static final String RESET_LOGGING_CMD 			          = "resetLogging";
	public static final String GET_TIME_CMD      			          = "getTime";
	public static final String GET_TIME_RESULT   			          = "time";
	public static final String SORT_TYPE_PARAM                        = "sortType";
	public static final String SORT_DIRECTION_PARAM                   = "sortDirection";
	public static final String SERVER_NAME_PARAM                      = "serverName";
	public static final String LOGFILE_NAME_PARAM                     = "logFileName";
	public static final String BEGIN_TIME_PARAM                       = "beginTime";
	public static final String END_TIME_PARAM                         = "endTime";
	public static final String LEVEL_FILTER_PARAM                     = "filterLevel";
	public static final String PAGE_SIZE_PARAM                        = "pageSize";
	public static final String PAGE_NUM_PARAM                         = "pageNum";
	public static final String CURRENT_TIME_PARAM                     = "currentTime";

	public static final String EVENT_COUNT              			  = "eventCount";

	public static final String SORT_TYPE_TIMESTAMP                    = "Timestamp";
	public static final String SORT_TYPE_LEVEL                        = "Level";
	public static final String SORT_TYPE_LOGGER                       = "Logger";
	public static final String SORT_TYPE_NDC                          = "NDC";

	public static final String FILTER_TYPE_LOGGER                     = "filterLogger";
	public static final String FILTER_TYPE_NDC                        = "filterNDC";

	public static final String SORT_ASCENDING                         = "ASCENDING";
	public static final String SORT_DESCENDING                        = "DESCENDING";

	/**
	 * With these defaults a request with no sort parameters lists events newest first.
	 */
	public static final String SORT_TYPE_DEFAULT                      = SORT_TYPE_TIMESTAMP;
	public static final String SORT_DIRECTION_DEFAULT                 = SORT_DESCENDING;
	/**
	 * Starting threshold of every LevelFilter before its constructor sets the requested level.
	 */
	public static final String DEFAULT_LEVEL_FILTER 				  = "NOTIFY";
	public static final int    PAGE_SIZE_DEFAULT                      = 1000;

	/**
	 * Idle times in minutes; the two constants below turn them into milliseconds, 5 * 1000 * 60 =
	 * 300000 and 10 * 1000 * 60 = 600000.
	 */
	public static final int    TIME_BETWEEN_MEM_COLLECTIONS           = 5;
	public static final int    TIME_BETWEEN_FILE_COLLECTIONS          = 10;
	public static final int    MEM_COLLECTION_TIME_IN_MSECS           = TIME_BETWEEN_MEM_COLLECTIONS  * 1000 * 60;
	public static final int    FILE_COLLECTION_TIME_IN_MSECS          = TIME_BETWEEN_FILE_COLLECTIONS * 1000 * 60;

	/**
	 * Local file path to its list of parsed events; a collected or flushed path keeps its key with
	 * a null value, which getEvents treats like an absent entry.
	 */
	private HashMap events = new HashMap();
	/**
	 * Local file path to Boolean.TRUE when the path was read or flushed since the last collection
	 * pass.
	 */
	private HashMap dirtyFlags = new HashMap();
	/**
	 * Time of the previous garbageCollect call, starting at construction; it is the idle clock for
	 * both thresholds.
	 */
	private Date lastVisit = new Date();

	private Map serverMap = null;
	
	/**
	 * Maps a server and listing to a local path and fetches the file into it.
	 */
	private LogfileUpdater updater = null;
	
	public LogEvents(Map serverMap, LogfileUpdater updater) {
		setServerMap(serverMap);
		setUpdater(updater);
	}
	
	/**
	 * Builds an HTTP-based updater from the server map and the local and remote directories.
	 */
	public LogEvents(Map serverMap, String localDir, String remoteDir) {
		updater = new HttpLogfileUpdater(serverMap, localDir, remoteDir);
		this.serverMap = serverMap;
	}
	
	private void setUpdater(LogfileUpdater updater) {
		this.updater = updater;	
	}
	
	private void setServerMap(Map serverMap) {
		this.serverMap = serverMap;
	}

	/**
	 * Collection runs only after more than five idle minutes since the previous call; then every
	 * path not used since the last pass loses its event list, and its local file too once idle for
	 * more than ten minutes. Example: last call seven minutes ago drops the memory list but keeps
	 * the file; twelve minutes drops both. All flags are then reset, so a path survives one idle
	 * pass after its last use.
	 */
	public synchronized void garbageCollect() {
		Date now = new Date();
		long then = now.getTime() - MEM_COLLECTION_TIME_IN_MSECS;
		Date memThreshold = new Date(then);
		then = now.getTime() - FILE_COLLECTION_TIME_IN_MSECS;
		Date fileThreshold = new Date(then);

		if ( lastVisit.before(memThreshold) ) {
			logger.info("Checking dirty flags.");
			Set keys = dirtyFlags.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Boolean dirty = (Boolean) dirtyFlags.get(key);
				if ( ! dirty.booleanValue() ) { 
					// Storing null instead of removing keeps the key set unchanged while the
					// iterator is live.
					events.put(key, null);
					logger.info("Garbage collected log memory cache: " + key);
					if ( lastVisit.before(fileThreshold) ) {
						deleteLogFile((String) key);
						logger.info("Garbage collected log file cache: " + key);
					}
				}
				// Replacing the value of an existing key is not a structural change to the
				// HashMap, so the iteration goes on without a ConcurrentModificationException.
				dirtyFlags.put(key, new Boolean(false));				
			}
		}
		// Updated on every call, so frequent calls keep postponing collection.
		this.lastVisit = now;		
	}
	
	/**
	 * The name is the cache key, which is the local file path; a failed delete is not reported.
	 */
	private void deleteLogFile(String name) {
		File file = new File(name);
		if ( file != null && file.exists() ) {
			file.delete();
		}
	}
	
	/**
	 * Returns one event list per listing, in listing order, and the lists are the cached objects
	 * themselves. An empty list is parsed on first use; a filled one is parsed again, into the
	 * same list object, only when update is true. An empty listings array yields an empty array
	 * but still runs a collection pass.
	 */
	public synchronized List[] getEvents(String serverName, LogFileListing[] listings, boolean update) {
		List eventsList = new ArrayList();
		List[] results = null;
		List list = null; 
		for (int i=0; i < listings.length; i++) {
			String key = updater.getLocalFilepath(serverName,listings[i]);
			// first check whether the events have already been parsed.
			list = (List) events.get(key);
			if (list == null) {
				list = new ArrayList();
				events.put(key, list);
			}
			// A file that parsed to no events leaves its list empty, so it is parsed again on
			// every call.
			if ( list.size() == 0 || update ) {
				parseFile(serverName, listings[i], list, update);
			}
			dirtyFlags.put(key, new Boolean(true));
			eventsList.add(list);				
		}
        // Runs after the flags above are set, so the paths just read count as used and survive
        // this pass.
        garbageCollect();
		results = new List[eventsList.size()];
		eventsList.toArray(results);
		return results;
	}

	/**
	 * Drops the cached events and the local copy for each listing, so the next getEvents call
	 * starts a new list, finds no file and has the updater fetch it again. The flag is set to used
	 * so this pass does not treat the path as idle.
	 */
	public synchronized void flushEvents(String serverName, LogFileListing[] listings) {
		for (int i=0; i < listings.length; i++) {
			String key = updater.getLocalFilepath(serverName,listings[i]);
			events.put(key, null);
			deleteLogFile(key);
			dirtyFlags.put(key, new Boolean(true));			
		}
	}
	
	/**
	 * Builds a new SAX parser for each call, so no parser state is shared between files. Parsed
	 * events go into the list passed in, through the LogParser content handler.
	 */
	private void parseFile(String serverName, LogFileListing fileListing, List events, boolean update) {
		LogParser lp = null;
		String filename = "";
		InputSource is = null;
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();

            //Setup the handlers
            XMLReader reader = saxParser.getXMLReader();
            lp = new LogParser(events);
			reader.setContentHandler(lp);
            
            filename = updater.getLocalFilepath(serverName,fileListing);
            File file = new File(filename);    // local file
            // A zero-length local file is treated as missing and fetched again.
            boolean exists = file.exists() && file.length() > 0;
            // Listing number 0 is the live file and is fetched again on every update; other
            // numbers are fetched only when absent or empty.
            boolean isLive = (fileListing.number==0);
            if ( !exists || (isLive && update) ) {
            	updater.updateFile(serverName,fileListing);
            }

            is = new InputSource(filename);
            LogUtil.notify(logger, "Start parsing.");
            reader.parse(is);
            LogUtil.notify(logger, "Done parsing.");
        } catch (Exception e) {
            logger.error("Could not parse log file named '" + filename + "'", e);
        }
	}
	
    /**
     * Reads sorting parameters from the HTTP request parameters and creates a Comparator object
     * appropriate to sort LogEvent objects.
     * @param params the HTTP request parameters
     * @return LogComparator the Comparator object, or null for an unknown sort type
     */
	public static LogComparator getComparator(HttpParamMap params) {
		LogComparator comp = null;

		// A missing sort type or direction falls back to the defaults; an unrecognized direction
		// is resolved later by getSortAscendingFlag.
		String sortType = params.get(SORT_TYPE_PARAM);
		if ( sortType == null ) { sortType = SORT_TYPE_DEFAULT; }
		
		String dir = params.get(SORT_DIRECTION_PARAM);
		if ( dir == null ) { dir = SORT_DIRECTION_DEFAULT; }
	
	    // Matching is case sensitive, so for example "level" matches nothing and the result is
	    // null.
	    if (SORT_TYPE_LEVEL.equals(sortType)) {
	        comp = new LevelComparator(dir);
	    } else if (SORT_TYPE_LOGGER.equals(sortType)) {
	        comp = new LoggerComparator(dir);
	    } else if (SORT_TYPE_TIMESTAMP.equals(sortType)) {
	        comp = new TimeStampComparator(dir);
	    } else if (SORT_TYPE_NDC.equals(sortType)) {
	        comp = new NdcComparator(dir);
	    }
		return comp;
	}

	/**
	 * Adds up to three filters in order: level, time range, then a count limit taken from the page
	 * size parameter. The time and page size steps may rewrite entries in params.
	 */
	public static LogFilters getFilters(HttpParamMap params) {
		LogFilters filters = new LogFiltersImpl();
		getLevelFilter(filters,params);
		getDateTimeFilter(filters,params);
		getPageFilter(filters,params);
		return filters;
	}
	
	/**
	 * An absent or blank parameter adds no level filter; otherwise the trimmed value is handed to
	 * LevelFilter.
	 */
	static private void getLevelFilter(LogFilters filters, HttpParamMap params) {
		
		String value = params.get(LEVEL_FILTER_PARAM);
		if ( value != null ) {
			value = value.trim();
			if ( !value.equals("") ) {
				LevelFilter lfilter = new LevelFilter(value);
				filters.add(lfilter);
			}
		}
	}
	
	/**
	 * A value made only of an optional sign and digits is read as milliseconds since the epoch,
	 * for example "1500" gives 1.5 seconds after it; anything else is tried against each date
	 * pattern. Returns null when the parameter is absent, blank or matches no pattern.
	 */
	static private Date getDate(HttpParamMap params, String paramName) {
		Date date = null;
		
		String value = params.get(paramName);
		if ( value != null ) {
			value = value.trim();
			if ( !value.equals("") ) {
				try {
					// Tried before the patterns, so a plain number is never read as a year or a
					// date.
					long i = Long.parseLong(value);
					date = new Date(i);
				} catch (NumberFormatException nfe) {
					for (int i=0; i<sdf.length; i++) {
						// Try the patterns in array order and keep the first that parses. Parsing
						// with a ParsePosition does not require the whole string to be consumed,
						// so a date-only pattern would also accept the date prefix of a full
						// timestamp and drop the time. That is why the time-bearing patterns come
						// before the date-only ones. Each parse uses its own copy, since the shared
						// formats are not thread-safe.
						date = ((SimpleDateFormat) sdf[i].clone()).parse(value, new ParsePosition(0));
						if ( date != null ) { break; }
					}
				}
			}
		}
		return date;
	}
	
	/**
	 * Builds an open-ended range when only one bound parses. When both parse and the end is not
	 * after the start, no time filter is added at all. A bound that is absent or did not parse is
	 * overwritten in params with an empty string.
	 */
	static private void getDateTimeFilter(LogFilters filters, HttpParamMap params) {
		DateTimeFilter tsfilter = null;
		
		Date start = getDate(params,BEGIN_TIME_PARAM);
		Date end = getDate(params,END_TIME_PARAM);
		
		boolean ok = true;		
		if (start != null || end != null) {			
			if ( start != null && end != null ) {
				// Equal begin and end times also count as an invalid range.
				if ( !end.after(start) ) {
					ok = false;
				}
			}			
			if ( ok ) {						
				tsfilter = new DateTimeFilter(start, end);
				filters.add(tsfilter);
			}
		}
		if ( start == null ) {
			params.put(BEGIN_TIME_PARAM, "");
		}
		if ( end == null ) {
			params.put(END_TIME_PARAM, "");
		}
	}

	/**
	 * Adds a CountFilter that keeps the first page-size events. A value that is not a number
	 * becomes 1000, and that default is written back into params. Zero or a negative number is
	 * kept, so the filter then includes no events.
	 */
	static private void getPageFilter(LogFilters filters, HttpParamMap params) {
		
		String value = params.get(PAGE_SIZE_PARAM);
		if ( value != null ) {
			value = value.trim();
			if ( !value.equals("") ) {
				int maxCount = PAGE_SIZE_DEFAULT;
				try {
					maxCount = Integer.parseInt(value);
				} catch (NumberFormatException nfe ) {
					params.put(PAGE_SIZE_PARAM,Integer.toString(maxCount));
				}
				CountFilter cfilter = new CountFilter(maxCount);
				filters.add(cfilter);
			}
		}

	}
	
	/**
	 * Same steps and result as getPageFilter: a CountFilter limited to the page size parameter.
	 */
	static private void getCountFilter(LogFilters filters, HttpParamMap params) {
		
		String value = params.get(PAGE_SIZE_PARAM);
		if ( value != null ) {
			value = value.trim();
			if ( !value.equals("") ) {
				int maxCount = PAGE_SIZE_DEFAULT;
				try {
					maxCount = Integer.parseInt(value);
				} catch (NumberFormatException nfe ) {
					params.put(PAGE_SIZE_PARAM,Integer.toString(maxCount));
				}
				CountFilter cfilter = new CountFilter(maxCount);
				filters.add(cfilter);
			}
		}

	}
	
	/**
	 * Null or any other string gives the default direction, which is descending.
	 */
	static private boolean getSortAscendingFlag(String dir) {
		boolean result = getDefaultSortAscendingFlag();
		if (SORT_ASCENDING.equals(dir)) {
			result = true;
		} else if (SORT_DESCENDING.equals(dir)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Derived from SORT_DIRECTION_DEFAULT, so it yields false while that default is DESCENDING.
	 */
	static private boolean getDefaultSortAscendingFlag() {
		boolean result = false;
		if (SORT_ASCENDING.equals(SORT_DIRECTION_DEFAULT)) {
			result = true;
		}
		return result;		
	}
	
    /**
     * A Comparator whose direction can be set from the ASCENDING or DESCENDING strings.
     */
    public static interface LogComparator extends Comparator {

        void setDirection(String ascending);        
    }

    /**
     * Holds the direction shared by the comparators below; it does not implement LogComparator,
     * each subclass does.
     */
    public static class LogComparatorImpl {
    
        public LogComparatorImpl(String dir) {
            setDirection(dir);
        }
    
        /**
         * Java runs this initializer before the constructor body, so the setDirection call in the
         * constructor overwrites it.
         */
        protected boolean ascending = getDefaultSortAscendingFlag();
        
        public void setDirection(String dir) {
            ascending = getSortAscendingFlag(dir);
        }
        
        /**
         * This method determines whether two objects are valid candidates for comparison.
         * It returns true if both objects are instances of LogEvent and returns false otherwise.
         * @param o1 object to be compared -- first argument to compare()
         * @param o2 object to be compared -- second argument to compare()
         * @return boolean true if both objects are instances of LogEvent; otherwise false.
         */
        public boolean isValidComparison(Object o1, Object o2) {
            boolean result = false;
            if ((o1 instanceof LogEvent) && (o2 instanceof LogEvent)) {
                result = true;
            }
            return result;
        }
    }

    public static final class TimeStampComparator extends LogComparatorImpl implements LogComparator {

        public TimeStampComparator(String direction) {
            super(direction);
        }
            
        /**
         * Compares two objects, presumed to be instances of LogEvent, by their timeStamp property,
         * in the configured sort direction. Events with equal timestamps are ordered by their
         * event list and sequence numbers.
         * 
         * @param o1 the first object to be compared.
         * @param o2 the second object to be compared.
         * @return int a negative integer, zero or a positive integer following the Comparator convention;
         * zero for the same event, or if either object is not a LogEvent.
         */
        public int compare(Object o1, Object o2) {
            int result = 0;
            if (isValidComparison(o1, o2)) {
                LogEvent e1 = (LogEvent) o1;
                LogEvent e2 = (LogEvent) o2;
                // Timestamps decide first. When two events from the same event list have equal
                // timestamps, their sequence numbers keep file order in the chosen direction.
                // Across lists, the lower list number (the newer file) sorts later when ascending.
                if (e1.getTimeStamp() < e2.getTimeStamp()) {
                    result = ascending ? -1 : 1;
                } else if (e1.getTimeStamp() > e2.getTimeStamp()) {
                    result = ascending ? 1 : -1;
				} else if ( e1.getEventListNumber() == e2.getEventListNumber() ) {
					if ( e1.getSequenceNumber() < e2.getSequenceNumber() ) {
						result = ascending ? -1 : 1;
					} else if ( e1.getSequenceNumber() > e2.getSequenceNumber() ) {
						result = ascending ? 1 : -1;
					}				
				} else if ( e1.getEventListNumber() < e2.getEventListNumber() ) {
					// Example: ascending, equal timestamps, e1 from list 0 and e2 from list 1
					// gives 1, so e1 is placed after e2.
					result = ascending ? 1 : -1;
				} else {
					result = ascending ? -1 : 1;
				}
            }

            return result;
        }

        /**
         * Any two TimeStampComparators are equal, whatever their direction.
         */
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof TimeStampComparator) {
                result = true;
            }
            return result;
        }
    }

    public static final class LevelComparator extends LogComparatorImpl implements LogComparator {

        public LevelComparator(String dir) {
            super(dir);
        }
            
        /**
         * Compares two objects, presumed to be instances of LogEvent, by their Level property,
         * in the configured sort direction.
         * 
         * @param o1 the first object to be compared.
         * @param o2 the second object to be compared.
         * @return int a negative integer, zero or a positive integer following the Comparator convention;
         * zero if the Level properties are equal or either object is not a LogEvent.
         */
        public int compare(Object o1, Object o2) {
            int result = 0;
            if (isValidComparison(o1, o2)) {
                LogEvent e1 = (LogEvent) o1;
                LogEvent e2 = (LogEvent) o2;
                // Example, ascending: INFO against ERROR is not greater or equal, so -1 puts INFO
                // first; ERROR against INFO is greater and not equal, so 1.
                if (! e1.getLevel().isGreaterOrEqual(e2.getLevel())) {
                    result = ascending ? -1 : 1;
                } else if (! e1.getLevel().equals(e2.getLevel())) {
                    result = ascending ? 1 : -1;
                }
            }
            return result;
        }

        /**
         * Any two LevelComparators are equal, whatever their direction.
         */
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof LevelComparator) {
                result = true;
            }
            return result;
        }
    }

    public static final class LoggerComparator extends LogComparatorImpl implements LogComparator {

        public LoggerComparator(String dir) {
            super(dir);
        }
            
        public int compare(Object o1, Object o2) {
            int result = 0;
            if (isValidComparison(o1, o2)) {
                LogEvent e1 = (LogEvent) o1;
                LogEvent e2 = (LogEvent) o2;
                // Natural ordering of the logger values, with the sign flipped below for
                // descending order.
                result = e1.getLogger().compareTo(e2.getLogger());
                result = (ascending ? result : -result);
            }
            return result;
        }

        /**
         * Any two LoggerComparators are equal, whatever their direction.
         */
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof LoggerComparator) {
                result = true;
            }
            return result;
        }
    }

    public static final class NdcComparator extends LogComparatorImpl implements LogComparator {

        public NdcComparator(String dir) {
            super(dir);
        }
            
        public int compare(Object o1, Object o2) {
            int result = 0;
            if (isValidComparison(o1, o2)) {
                LogEvent e1 = (LogEvent) o1;
                LogEvent e2 = (LogEvent) o2;
                // Natural ordering of the NDC values, with the sign flipped below for descending
                // order.
                result = e1.getNdc().compareTo(e2.getNdc());
                result = (ascending ? result : -result);
            }
            return result;
        }

        /**
         * Any two NdcComparators are equal, whatever their direction.
         */
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof NdcComparator) {
                result = true;
            }
            return result;
        }
    }

	/**
	 * Passes one page of events, with zero-based page numbers. Events before the page are counted
	 * inside isIncluded, while events on the page are counted only through wasIncluded, so the
	 * caller must call wasIncluded for each event it keeps. Example: page size 10, page 2 skips
	 * the first 20 events and passes the next 10, then rejects the rest.
	 */
	public static final class PageFilter implements LogFilter {
		
		private int pageSize = 0;
		private int count = 0;
		private int pageNum = 0;
		
		private int startCount = 0;
		
		public PageFilter(int pageSize, int pageNum) {
			this.pageSize = pageSize;
			// Index of the first event on the page; page 2 of size 10 starts at 20.
			this.startCount = pageSize * pageNum;
		}

		public boolean isPreSort() { return false; }
		
		public boolean isIncluded(LogEvent e) {
			boolean result = false;
			if ( count >= startCount && count < startCount + pageSize ) {			
				result = true;
			} else if ( count < startCount ) {
				// events before the page are counted as they are passed over
				count++;
			}
			return result;
		}
		
		public void wasIncluded(LogEvent e) {
			count++;
		}	
	
	}

	/**
	 * Passes the first pageSize events and rejects every event after that. The count advances only
	 * through wasIncluded, so isIncluded keeps returning true until the caller reports that many
	 * kept events. Example: a limit of 1000 passes events until wasIncluded has been called 1000
	 * times.
	 */
	public static final class CountFilter implements LogFilter {
		
		private int pageSize = 0;
		private int count = 0;
		
		public CountFilter(int pageSize) {
			this.pageSize = pageSize;
		}

		public boolean isPreSort() { return false; }

		public boolean isIncluded(LogEvent e) {
			boolean result = false;
			if ( count < pageSize ) { 			
				result = true;
			} 
			return result;
		}
		
		public void wasIncluded(LogEvent e) {
			count++;
		}
		
	}
	
	public static final class LevelFilter implements LogFilter {
		
		private Level threshold = NotifyLevel.toLevel(DEFAULT_LEVEL_FILTER);
		
		public LevelFilter(String level) {
			setLevel(level);
		}

		public boolean isPreSort() { return true; }
		
		public void setLevel(String level) {
			// Only the exact string "NOTIFY" goes to NotifyLevel; any other name, "notify"
			// included, goes to log4j Level.toLevel, which gives DEBUG for names it does not know.
			if ( "NOTIFY".equals(level) ) {
				threshold = NotifyLevel.toLevel(level);				
			} else {
				threshold = Level.toLevel(level);
			}
		}

		public boolean isIncluded(LogEvent e) {
			boolean result = false;
			Level l = e.getLevel();
			// Example: with threshold WARN an ERROR event passes and an INFO event is rejected.
			if ( l.isGreaterOrEqual(threshold) ) { 			
				result = true;
			} 
			return result;
		}
		
		public void wasIncluded(LogEvent e) {
		}

	}

	/**
	 * Passes events strictly between the two bounds; a null bound leaves that side open, so an
	 * event exactly at begin or at end is rejected.
	 */
	public static final class DateTimeFilter implements LogFilter {
		
		private final Date begin, end;	
		
		private DateTimeFilter() {
			// Both bounds null, which would pass every event.
			begin = end = null;
		}		

		public boolean isPreSort() { return true; }
		
		public DateTimeFilter(Date begin, Date end) {
			this.begin = begin;
			this.end = end;
		}
		
		public Date getStart() { return begin; }
		public Date getEnd() { return end; }

		public boolean isIncluded(LogEvent e) {
			boolean result = true;
			Date ts = new Date(e.getTimeStamp());
			if (begin != null) {
				if ( !ts.after(begin) ) {
					result = false;
				}
			}
			if (result && end != null ) {
				if ( !ts.before(end) ) {
					result = false;
				}
			}
			return result;
		}		
		
		public void wasIncluded(LogEvent e) {
		}

	}

	/**
	 * Rejects every event it is given.
	 */
	public static final class LoggerFilter implements LogFilter {
		
		public boolean isPreSort() { return true; }
		
		public boolean isIncluded(LogEvent e) {
			boolean result = false;
			return result;
		}		
		
		public void wasIncluded(LogEvent e) {
		}

	}

	/**
	 * Rejects every event it is given.
	 */
	public static final class NdcFilter implements LogFilter {

		public boolean isPreSort() { return true; }
		
		public boolean isIncluded(LogEvent e) {
			boolean result = false;
			return result;
		}
		
		public void wasIncluded(LogEvent e) {
		}

	}
}
