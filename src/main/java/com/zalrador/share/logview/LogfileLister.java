package com.zalrador.share.logview;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
 * <code>LogfileLister</code> is a simple interface
 * that allows easy retrieval of a log file list
 * given a base URL.
 */
public interface LogfileLister {

   /**
    * A MalformedURLException is thrown when baseUrl cannot form a URL. The list elements are
    * untyped.
    */
   public List getLogfileList( String baseUrl, String context ) throws MalformedURLException, IOException;
}
