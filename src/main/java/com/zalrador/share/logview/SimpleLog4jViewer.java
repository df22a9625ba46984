package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class implements methods from LogViewer interface. Given a set of log 
 * events, it simply retrieves log file contents from a server 
 * defined by a given servlet and passes it back to a caller (e.g., servlet). 
 *
 */
public class SimpleLog4jViewer implements LogViewer { 
	
	protected final transient Logger logger = Logger.getLogger(getClass()); 

	public static final int NUM_RETRIES = 1;

	public static final int NUM_TRIES = 2;

	public static final String URL_METHOD = "GET";

	private Map serverMap = null;

	private LogEvents logEvents = null;

	private LogfileLister logLister = null;

	/**
	 * @param serverMap
	 * @param logEvents
	 * @param remotePath the remote path used by the HTTP log file lister
	 */
	public SimpleLog4jViewer(Map serverMap, LogEvents logEvents,
		String remotePath) {
		setServerMap(serverMap);
		setLogEvents(logEvents);
		setLogLister(new HttpLogfileLister(serverMap, remotePath));
	}
	
	public SimpleLog4jViewer(Map serverMap, LogEvents logEvents,
			LogfileLister lister) {
			setServerMap(serverMap);
			setLogEvents(logEvents);
			setLogLister(lister);
		}

	/**
	 * Obtain ProcessedLogEvents as a list and place in attribute Map
	 * as value for key 'procEvents'.
	 * @param params
	 * @param serverNames   
	 * @param logfileNames  
	 */
	public Map getLogView(
		HttpParamMap params,
		List serverNames,
		List logfileNames)
		throws IOException {

		Map attribs = new HashMap();

		try {
			String serverName = params.get("serverName");
			String logfileName = params.get("logFileName");
			String level = params.get("filterLevel");
			String pageSize = params.get("pageSize");

			//Add server and log file names to param map
			if (serverName == null) {
				serverName = (String) serverNames.get(0);
				params.put("serverName", serverName);
			}
			if (logfileName == null) {
				logfileName = (String) logfileNames.get(0);
				params.put("logFileName", logfileName);
			}

			if (pageSize == null) {
				pageSize = Integer.toString(LogEvents.PAGE_SIZE_DEFAULT);
				params.put("pageSize", pageSize);
			}
			if (level == null) {
				level = "NOTIFY";
				params.put("filterLevel", level);
			}

			LogFilters filters = LogEvents.getFilters(params);

			//create comparator for date and sort type
			Comparator comp = LogEvents.getComparator(params);

			logger.debug(
				new StringBuffer()
					.append("serverName='")
					.append(serverName)
					.append("'")
					.toString());
			logger.debug(
				new StringBuffer()
					.append("logfileName='")
					.append(logfileName)
					.append("'")
					.toString());

			List[] events = null;

			events = getEventLists(params, filters);

			// build processedLogEvents and add to model for UI
			ProcessedLogEvents procEvents =
				new ProcessedLogEvents(events, comp, filters);
			attribs.put("procEvents", procEvents);
			attribs.put("filterLevel", params.get("filterLevel"));
			attribs.put("serverName", params.get("serverName"));
			attribs.put("sortType", params.get("sortType"));
			attribs.put("beginTime", params.get("beginTime"));
			attribs.put("endTime", params.get("endTime"));
			attribs.put("pageSize", params.get("pageSize"));
			attribs.put("sortDirection", params.get("sortDirection"));
			attribs.put("logFileName", params.get("logFileName"));
			attribs.put("pageNum", params.get("pageNum"));
			attribs.put("currentTime", getServerTime(serverName));
			attribs.put("eventCount", Integer.toString(procEvents.size()));
		} catch (CloneNotSupportedException cnse) {
			// On this failure the map holds only what was put before it. It may lack "procEvents",
			// so printXml then writes nothing.
			logger.fatal("Could not obtain log view.",cnse);
		}

		return attribs;

	} //getLogView()

	/**
	 * Gets the current time of the given server, as the text after
	 * the first '=' of the first response line.
	 */
	protected String getServerTime(String serverName) throws IOException {

		String time = null;
		String uri = (String) serverMap.get(serverName);
		String method = "GET"; // Using a GET
		HttpURLConnection httpUrlConn =
			UrlUtil.getURLConnection(uri, method);
		InputStream is =
			UrlUtil.sendRequest(httpUrlConn, "command=getTime");

		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
		String line = lnr.readLine();
		// If the line has no '=', indexOf gives -1 and the whole line is returned.
		int i = line.indexOf("=");
		time = line.substring(i + 1);

		return time;
	} //getServerTime()  

	/**
	 * @param params
	 * @param filters
	 * @return List[] list of unfiltered events obtained
	 * @throws IOException
	 */
	protected List[] getEventLists(HttpParamMap params, LogFilters filters)
		throws IOException {
		List[] lists = null;

		boolean updated = false;
		boolean rolled = true;
		Object o = params.get("update");
		// Only the presence of "update" matters, not its value.
		boolean update = (o != null);
		String serverName = params.get("serverName");
		String logfileBaseName = params.get("logFileName");
		// Runs at most NUM_TRIES reads. A second read happens only when the first saw a rollover,
		// and the result of the last read is returned even if files rolled again during it.
		for(int i=0; i<NUM_TRIES && rolled; i++){
			LogFileListing[] beforeListings = getLogfileList(serverName, logfileBaseName,  filters);

			// pass in logfile list for this server and filename
			lists = logEvents.getEvents(serverName, beforeListings, update);
			
			logger.info("Checking listings to detect rollover.");
			LogFileListing[] afterListings = getLogfileList(serverName, logfileBaseName,  filters);
			
			// Because of the short-circuit, rolled is recomputed only while i < NUM_RETRIES. On
			// the final pass it keeps its true value, and the loop ends on the NUM_TRIES bound
			// instead.
			if(i < NUM_RETRIES &&	(rolled = didFilesRoll(beforeListings, afterListings))){
				logger.warn("Log file rollover detected, retrying...");
				// The cached events for the old listings are dropped so the retry reads the
				// renamed files fresh.
				logEvents.flushEvents(serverName, beforeListings);
			}
		}

		return lists;
	}

	public void printXml(PrintWriter pw, Map attribs) throws IOException {

		Object o = attribs.get("procEvents");
		// Anything other than a ProcessedLogEvents, including a missing key, prints nothing.
		if (o instanceof ProcessedLogEvents) {
			ProcessedLogEvents events = (ProcessedLogEvents) o;
			events.print(pw);

		}

	} //printXml

	protected LogFileListing[] getLogfileList(
		final String serverName,
		final String logfileName,
		final LogFilters filters )
		throws MalformedURLException, IOException {

		boolean firstPass = true;
		ArrayList listings = new ArrayList();
		
		LogFileListing currentLog = null;
		LogFileListing[] results = null;

		Date start = filters.getStart();
		Date end = filters.getEnd();
		
		List logfileList = logLister.getLogfileList(serverName, logfileName);
		
		Collections.sort(logfileList); 
		
		// Index 0 is taken as the current log, which relies on the listing sort. An empty list
		// throws here.
		currentLog = (LogFileListing) logfileList.get(0);
		
		// if the end is specified, and we are beyond the modTime of
		// the current log file, then redefine end as the current log
		// file mod time so we probably don't include a log file that
		// we don't have to - a receiver may roll in future, but that
		// doesn't really matter
		
		if( end != null && currentLog != null &&
			end.getTime() > currentLog.lastMod ){
			// Clamping end to the current file's lastMod keeps the window test below from missing
			// every listing.
			end = new Date(currentLog.lastMod);
		}
		// A start with no end reaches up to the current log file, so every newer file is taken too.
		if( end == null && start != null && currentLog != null &&
			start.getTime() <= currentLog.lastMod ){
			end = new Date(currentLog.lastMod);
		}

		logger.info("Sorted logfile list:");
		logger.info(
			      new StringBuffer()
				 .append("Current logfile attributes:\n ")
				 .append(currentLog.name)
				 .append(" ")
				 .append(currentLog.number)
				 .append(" ")
				 .append(currentLog.lastMod)
				 .toString());

		// in the case where both start and end are null,
		// we want to return only the current log file
		if (start == null && end == null){
			listings.add(currentLog);
		} else {
			boolean rangeSpecified = false;
			if(start != null && end != null)
				rangeSpecified = true;
			// end time-stamp is null - but start is specified
			// go through until you find a listing where the start
			// time is after the lastmod time of the listing for so
			// long as i < logfileList.size() - 1 that is, until NTH
			// listing
			
			// special cases, the zeroeth item (current log file). the last log file,
			// the last log file if one rolls in the middle, there is only one log file
			for(int i = 0; i < logfileList.size(); i++){
				boolean addedOne = false;
				LogFileListing thisListing = (LogFileListing) logfileList.get(i);
				logger.info(
				      new StringBuffer()
					 .append("item[")
					 .append(i)
					 .append("]:")
					 .append(" ")
					 .append(thisListing.name)
					 .append(" ")
					 .append(thisListing.number)
					 .append(" ")
					 .append(thisListing.lastMod)
					 .toString());
				long thisTs = thisListing.lastMod;
				LogFileListing nextListing = null;
				long nextTs = 0l;
				if(i < (logfileList.size() - 1) ){
					nextListing = (LogFileListing) logfileList.get(i+1);
					nextTs = nextListing.lastMod;
				}
				if(end != null){
					long endtime = end.getTime();
					// Listing i covers times in (nextTs, thisTs], which assumes lastMod falls as
					// the index rises. The last listing has nextTs 0, so it takes every earlier
					// time. For example, with lastMods 300, 200, 100: end 250 picks item 0, start
					// 150 picks item 1, and start 50 instead adds item 1 in the middle and item 2
					// as start.
					if(endtime <= thisTs && endtime > nextTs){
						listings.add(thisListing);
						addedOne = true;
						logger.info(
							new StringBuffer()
							.append("item[")
							.append(i)
							.append("]:")
							.append("added as end")
							.toString());
						// if we don't have a start time, we should stop
						if(start == null){
							break;
						}
					}
				}
				if(start != null){
					long starttime = start.getTime();
					if(starttime <= thisTs && starttime > nextTs){
						if(!addedOne){
							listings.add(thisListing);
							logger.info(
								new StringBuffer()
								.append("item[")
								.append(i)
								.append("]:")
								.append("added as start")
								.toString());
						}
						break;
					}
				}
				// Once the end file is in, every later listing is added until the start file is
				// reached. If no listing matches, the result is empty.
				if( rangeSpecified &&
			            !addedOne &&
				    listings.size() > 0 ) // we have hit the start already
				{
					listings.add(thisListing);
					logger.info(
						new StringBuffer()
						.append("item[")
						.append(i)
						.append("]:")
						.append("added in middle")
						.toString());
				}
			}
		}

		// convert ArrayList to LogFileListing[]
		results = new LogFileListing[listings.size()];
		listings.toArray(results);
		
		return results;
	}
	
	/**
	 * Compares listings to detect whether logs rolled after
	 * initial reading was performed.
	 * 
	 * @param beforeListings
	 * @param afterListings
	 * @return true if the listings differ
	 */
	private boolean didFilesRoll(LogFileListing[] beforeListings,
		LogFileListing[] afterListings){
		boolean rolled = false;
		if(beforeListings.length == afterListings.length){
			for(int i=0; i<beforeListings.length; i++){
				// current log cannot roll
				if((beforeListings[i].number != 0) &&
					!beforeListings[i].isSame(afterListings[i])){
					rolled = true;
					break;
				}
			}
		}else{
			rolled = true;
		}
		return rolled;
	}

	/**
	 * @param serverMap The serverMap to set.
	 */
	private void setServerMap(Map serverMap) {
		this.serverMap = serverMap;
	}

	/**
	 * @param logEvents The logEvents to set.
	 */
	private void setLogEvents(LogEvents logEvents) {
		this.logEvents = logEvents;
	}

	/**
	 * @param logLister The logLister to set.
	 */
	private void setLogLister(LogfileLister logLister) {
		this.logLister = logLister;
	}

}
