package com.zalrador.share.logview;

import com.zalrador.share.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Basic implementation of LogfileUpdater.
 * Retrieves the logfile via UrlUtil and copies it locally using LogfileCopier.
 *
 */
public class HttpLogfileUpdater implements LogfileUpdater {

  /** Map from server id to server URL */
  private final Map serverMap;

  /** Path to folder where logs are downloaded */
  private final String localDir;

  /** Path to log folder on remote server */
  private final String remoteDir;

  /** does local copying of files */
  private final LogfileCopier copier;

  /**
   * Every field is left null, so updateFile on such an instance throws NullPointerException unless
   * a subclass overrides it.
   */
  protected HttpLogfileUpdater(){
  	this.serverMap = null;
  	this.localDir = null;
  	this.remoteDir = null;
  	this.copier = null;
  }
  
  /**
   * Constructor
   *
   * @param serverMap Map from server id to server URL
   * @param localPath path to local folder where log files are downloaded
   * @param remotePath path to the log folder on the remote server
   * @param copier LogfileCopier implementation used to install the retrieved
   *        log files in the local location
   */
  public HttpLogfileUpdater(Map serverMap, String localPath, String remotePath, LogfileCopier copier) {
  	this.serverMap = serverMap;
  	this.localDir = localPath;
    this.remoteDir = remotePath;
  	this.copier = copier;
  }

  /**
   * Constructor
   *
   * @param serverMap Map from server id to server URL
   * @param localPath path to local folder where log files are downloaded
   * @param remotePath path to the log folder on the remote server
   */
  public HttpLogfileUpdater(Map serverMap, String localPath, String remotePath) {
    this.serverMap = serverMap;
    this.localDir = localPath;
    this.remoteDir = remotePath;
    // The default copier writes into "tmp" instead of localPath when localPath is null or starts
    // with "/" or ".".
    copier = new BasicLogfileCopier();
  }

  /**
   * Update the logfile locally.
   * @param serverName name of the server the logfile is retrieved from
   * @param logfile to be updated
   */
  public void updateFile(String serverName, LogFileListing logfile)
      throws IOException {
    // The URL is looked up by server id. The request names the file by its full remote path built
    // from remoteDir.
    String uri = (String)serverMap.get(serverName);
    String method = "GET";
    HttpURLConnection httpUrlConn = UrlUtil.getURLConnection(uri, method);
    String remoteFilepath = logfile.getRemoteFilepath(remoteDir);
    String content = buildGetLogFileRequest(remoteFilepath);
    // call UrlUtil to open HTTP connection and get the input stream for the response
    InputStream is = UrlUtil.sendRequest(httpUrlConn, content);
    // The copier consumes the whole response stream and writes it under localDir with this name.
    String localFilename = logfile.getLocalFilename(serverName);
    // copy the contents of the input stream to local file
    copier.copyLogFile(is, localDir, localFilename);
  }


  private String buildGetLogFileRequest(String logfileName)
      throws UnsupportedEncodingException {
    StringBuffer content = new StringBuffer();
    content.append("command=getLog");
    // Encoding as UTF-8 keeps path separators and characters such as "&" or "=" from breaking the
    // form body.
    content.append("&logFileName=" + URLEncoder.encode(logfileName, "UTF-8"));
    return content.toString();
  }

  /**
   * Get the expected local file path for given server.
   * The server id is included in the path.
   * @param serverName indicates the server where the file was retrieved
   * @param logfile the remote logfile that is being downloaded
   * @return the local file's path and name
   */
  public String getLocalFilepath(String serverName, LogFileListing logfile){
    return logfile.getLocalFilepath(serverName, localDir);
  }
  /**
   * Get the file path of the logfile on the remote server.
   * @param logfile the remote logfile that is being downloaded
   * @return the remote file's path and name
   */
  public String getRemoteFilepath(LogFileListing logfile){
    return logfile.getRemoteFilepath(remoteDir);
  }
}
