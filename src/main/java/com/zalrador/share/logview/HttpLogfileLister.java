package com.zalrador.share.logview;

import com.zalrador.share.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Lists the files in a given folder.
 */
public class HttpLogfileLister implements LogfileLister {

  /** for logging */
  protected final transient Logger logger = Logger.getLogger(getClass());
  
  /** Map from server id to server URL */
  private final Map serverMap;
  
  /** Path to the folder on the remote servers */
  private final String remotePath;
  
  /**
   * Constructor
   * 
   * @param serverMap Map from server id to server URL
   * @param remotePath path to the folder on the remote servers
   */
  public HttpLogfileLister(Map serverMap, String remotePath) {
    this.serverMap = serverMap;
    this.remotePath = remotePath;
  }
  
  /**
   * Constructor
   * 
   */
  private HttpLogfileLister() {
    // Leaves serverMap null, so getLogfileList on such an instance throws NullPointerException at
    // the map lookup.
    this.remotePath = ".";
    this.serverMap = null;
  }
  
  /**
   * Get the list of files that match with the logfile pattern.
   * @param serverName name of server
   * @param logfileName id for the logfile e.g., "com.zalrador.cmp"
   * @return the list of files.
   * @see LogFileListing
   */
  public List getLogfileList(String serverName, String logfileName)
      throws MalformedURLException, IOException {
    List list = new ArrayList();
    HttpURLConnection conn = null;
    // The URL is looked up by server id in the map given at construction.
    String uri = (String)serverMap.get(serverName);
    conn = UrlUtil.getURLConnection(uri, "GET");
    String content = buildGetLogListRequest(logfileName);
    InputStream is = UrlUtil.sendRequest(conn, content);
    // we'll assume the file uses the default encoding
    InputStreamReader isr = new InputStreamReader(is);
    LineNumberReader lnr = new LineNumberReader(isr);
    String line = null;
    logger.debug("Obtained logfile list:");
    // Each line of the response becomes one LogFileListing, in order. An empty response gives an
    // empty list.
    while ((line = lnr.readLine()) != null) {
      LogFileListing listing = new LogFileListing(line);
      list.add(listing);
      logger.debug(" " + line);
    }
    return list;
  }
  
  private String buildGetLogListRequest(String logfilePath)
    throws UnsupportedEncodingException{
StringBuffer content = new StringBuffer();
content.append("command=getLogList");
// Encoding as UTF-8 keeps characters such as "&" or "=" in the name from splitting the form body.
// "com.zalrador.cmp" passes through unchanged.
content.append("&logFileName=" + URLEncoder.encode(logfilePath, "UTF-8"));
return content.toString();
}

}
