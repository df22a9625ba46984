package com.zalrador.share.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP connections to the log monitors and sends them form-encoded requests.
 */
public class UrlUtil {

   /**
    * Opens an HTTP connection to uri with the given request method.
    *
    * @param uri the URL of the server
    * @param method the request method, e.g. "GET"
    * @return the connection, not yet connected
    */
   public static HttpURLConnection getURLConnection(String uri, String method) throws IOException {
      HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
      conn.setRequestMethod(method);
      return conn;
   }

   /**
    * Sends content, already URL-encoded form parameters, as the request's form body.
    * A GET that carries a body goes out as a POST.
    *
    * @param conn the connection from getURLConnection
    * @param content the form body, e.g. "command=getTime"
    * @return the response's input stream
    */
   public static InputStream sendRequest(HttpURLConnection conn, String content) throws IOException {
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
      writer.write(content);
      writer.close();
      return conn.getInputStream();
   }
}
