/*
 * Controls log4j logger levels on remote servers by sending form-encoded command strings
 * (setLogLevel, getLogLevel, resetLogging) over HTTP to a URI looked up by server name in
 * serverMap. controlLogLevel is the entry point: it fills in default server and logger names in
 * the request parameters, dispatches to the set or reset path and returns attributes for the view.
 * printAllLogLevels asks a server for every logger's level and renders the reply as an HTML table.
 * serverMap is set in the constructor and only read afterwards.
 */
package com.zalrador.share.logview;

import com.zalrador.share.util.HttpParamMap;
import com.zalrador.share.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SimpleLog4jLevelController implements LogLevelController {
	protected final transient Logger logger = Logger.getLogger(getClass());
	public static final String FAILURE = "failure";
	public static final String SUCCESS = "success";

	/**
	 * Maps a server name to the URI its commands are sent to; a name absent from the map yields a
	 * null URI.
	 */
	private Map serverMap = new HashMap();
	@SuppressWarnings("unused")
	private SimpleLog4jLevelController() {}
	public SimpleLog4jLevelController(Map serverMap) {
		this.serverMap = serverMap;
	}
	/**
	 * Defaults are written back into params so the do* methods, which read only params, see the
	 * same server and logger names. setLogLevel wins over resetLogging when both are present, and
	 * with neither the result holds only the two names.
	 */
	public Map controlLogLevel(HttpParamMap params, List serverNames) throws IOException {
		Map attribs = new HashMap();
		
		String serverName = params.get("serverName");
		if (serverName == null) {
			// An absent serverName falls back to the first entry of serverNames.
			serverName = (String)serverNames.get(0);
			params.put("serverName", serverName);
		}

		String loggerName = params.get("loggerName");
		if (loggerName == null) {
			loggerName = "";
			params.put("loggerName", loggerName);
		}
		
		if (params.get("setLogLevel") != null) {
			attribs = doSetLogLevel(params);
		} else if (params.get("resetLogging") != null) {
			doReset(params);
		}
		attribs.put("loggerName", loggerName);
		attribs.put("serverName", serverName);
		return attribs;
	}

	/**
	 * Reads only the first reply line and takes the text between value=" and "/>, so a reply of
	 * value="WARN"/> gives WARN; an empty reply leaves the level as unknown.
	 */
	private Map doGetLogLevel(HttpParamMap params) throws IOException {
		Map attribs = new HashMap();
		String loggerName = params.get("loggerName");
		String server = params.get("serverName");
		
		String uri = (String)serverMap.get(server);
		HttpURLConnection conn = UrlUtil.getURLConnection(uri, "GET");
		String content = buildGetLogLevelRequest(loggerName);
		InputStream is = UrlUtil.sendRequest(conn, content);
	    InputStreamReader isr = new InputStreamReader(is);
	    LineNumberReader lnr = new LineNumberReader(isr);
	    String line = lnr.readLine();
	    String level = "unknown";
	    String prefix = "value=\"";
	    String suffix = "\"/>";
	    if (line != null) {
	    	int i = line.indexOf(prefix)+prefix.length();
	    	int j = line.indexOf(suffix);
	    	if (i > 0 && j > 0) {
	    		level = line.substring(i, j);
	    	}
	    }
	    attribs.put("logLevel", level);
		return attribs;
	}

	private Map doSetLogLevel(HttpParamMap params) throws IOException {
		String level = params.get("logLevel");
		String loggerName = params.get("loggerName");
		String server = params.get("serverName");
		Map attribs = new HashMap();
		String result = FAILURE;
		// An empty logger name skips the server call entirely, so the result stays failure.
		if (!"".equals(loggerName)) {
			String uri = (String)serverMap.get(server);
			HttpURLConnection conn = UrlUtil.getURLConnection(uri, "GET");
			String content = buildSetLogLevelRequest(loggerName, level);
			InputStream is = UrlUtil.sendRequest(conn, content);
		    InputStreamReader isr = new InputStreamReader(is);
		    LineNumberReader lnr = new LineNumberReader(isr);
		    String line = lnr.readLine();
		    // Any reply counts as success, an empty one included, unless the first line contains
		    // failure after its first character.
		    result = SUCCESS;
		    if (line != null) {
		    	if (line.indexOf(FAILURE)>0) {
		    		result = FAILURE;
		    		logger.info(" Failed to set level to "+level +" for logger="+loggerName);
		    	} else {
		    		logger.info(" Succeeded in setting level to "+level +" for logger="+loggerName);
		    	}
		    } 
		}
		attribs.put("result", result);
		// curLevel echoes the requested level rather than one read back from the server.
		attribs.put("curLevel", level);
		
		return attribs;
	}
	
	/**
	 * Values are URL-encoded as UTF-8, so a logger named a b is sent as loggerName=a+b.
	 */
	private String buildSetLogLevelRequest(String logger, String level) throws UnsupportedEncodingException {
		StringBuffer content = new StringBuffer();
		content.append("command=setLogLevel");
		if (logger != null)
		    content.append("&loggerName=" + URLEncoder.encode(logger, "UTF-8"));
		    content.append("&logLevel=" + URLEncoder.encode(level, "UTF-8"));
		return content.toString();
	}
	
	private String buildGetLogLevelRequest(String logger) throws UnsupportedEncodingException {
		StringBuffer content = new StringBuffer();
		content.append("command=getLogLevel");
		if (logger != null)
			content.append("&loggerName=" + URLEncoder.encode(logger, "UTF-8"));
		return content.toString();
	}
	
	/**
	 * Requests the level of the name ALL and expects one name=level line per logger, each split at
	 * its first equals sign.
	 */
	public void printAllLogLevels(HttpParamMap params, PrintWriter pw) throws IOException {
		String loggerName = "ALL";
		String server = params.get("serverName");
		String uri = (String)serverMap.get(server);
		HttpURLConnection conn = UrlUtil.getURLConnection(uri, "GET");
		String content = buildGetLogLevelRequest(loggerName);
		InputStream is = UrlUtil.sendRequest(conn, content);
	    InputStreamReader isr = new InputStreamReader(is);
	    LineNumberReader lnr = new LineNumberReader(isr);
	    String line = null;
	    pw.println("<html><head><title>Log Levels by Logger</title>");	    
	    pw.println("<body><table border=\"1\"><tr bgcolor=\"#99CC99\">");
	    pw.println("<td>Logger</td>");
	    pw.println("<td>Level</td></tr>");
	    String prevLevel = "";
	    String prevLogger = "";
	    while ((line = lnr.readLine())!= null) {
	    	int i = line.indexOf("=");
	    	String  logger = line.substring(0, i);
	    	String level = line.substring(i+1);
	    	// The cell colour is looked up in LogLevels.levelColors by the level text.
	    	String color = (String)LogLevels.levelColors.get(level);
	    	// A logger whose name extends the last coloured logger's name and has the same level
	    	// gets no colour cell. For com.a=DEBUG followed by com.a.b=DEBUG, only the first row
	    	// is coloured. Any other row becomes the new reference for later rows.
	    	if (logger.startsWith(prevLogger) && level.equals(prevLevel)) {
	    		pw.println("<tr><td>"+escapeHtml(logger)+"</td><td>"+escapeHtml(level)+"</td></tr>" );
	    	} else {
		    	prevLogger = logger;
		    	prevLevel = level;
	    		pw.println("<tr><td>"+escapeHtml(logger)+"</td><td bgcolor=\""+escapeHtml(color)+"\">"+escapeHtml(level)+"</td></tr>" );
	    	}
	    }
	    pw.println("</table></body></html>");
	}
	
	/**
	 * Escapes the five HTML-significant characters so logger names and levels from the server
	 * cannot change the table markup; null is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Sends resetLogging and does not read the reply stream.
	 */
	public void doReset(HttpParamMap params) throws IOException {
		String server = params.get("serverName");
		String uri = (String)serverMap.get(server);
		HttpURLConnection conn = UrlUtil.getURLConnection(uri, "GET");
		String content = "command=resetLogging";
		UrlUtil.sendRequest(conn, content);
	}

}
