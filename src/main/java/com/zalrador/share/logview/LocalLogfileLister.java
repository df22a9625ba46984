package com.zalrador.share.logview;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Retrieve a list of files matching a basename.
 */
public class LocalLogfileLister {
  
  /** The path where the filenames will be found. */
  private final String logFolderName;
  
  /**
   * Default constructor.
   *
   */
  private LocalLogfileLister() {
    super();
    this.logFolderName = ".";
  }
  
  /**
   * Constructor.
   * @param dir the path where the files are found.
   */
  public LocalLogfileLister(String dir) {
    super();
    this.logFolderName = dir;
  }
  
  /**
   * Return a list of LogFileListing entries for the files whose names
   * start with the given basename.
   * @param logfileName the file name filter.
   * @return a file listing for each file that matches.
   * @see LogFileListing
   */
  public List getListings(String logfileName){
    List list = new ArrayList();
    File logFolder = new File(logFolderName);
    // filter the file names using the basename
    FilenameFilter filter = new FilenameFilterImpl(logfileName);
    // listFiles returns null when the folder is missing, is not a directory, or cannot be read.
    // That case gives an empty list, not an exception.
    File[] files = logFolder.listFiles(filter);
    // folder missing or unreadable
    if (files == null) {
      return list;
    }
    for (int i=0; i<files.length; i++){
      File file = files[i];
      LogFileListing listing = 
          new LogFileListing(file.getName(), file.lastModified());
      list.add(listing);
    }
    return list;
  }
  
  /**
   * Accepts names that begin with the basename: "com.zalrador.cmp" accepts
   * "com.zalrador.cmp.log.1" and also "com.zalrador.cmpx".
   */
  public static class FilenameFilterImpl implements FilenameFilter {
    
    /** name must match the basename */
    private String fileBasename = null;
    
    /**
     * Constructor
     * 
     * @param basename the file base name
     */
    public FilenameFilterImpl(String basename){
      fileBasename = basename;
    }

    /**
     * Return true if the file name starts with the basename.
     * 
     * @param dir the directory containing the file
     * @param name the basic file name
     * @return true if the file matches the target criteria.
     */
    public boolean accept(File dir, String name){
      boolean result = false;
      // indexOf equal to 0 means a prefix match. A null basename makes this throw
      // NullPointerException.
      if (name.indexOf(fileBasename) == 0) result = true;
      return result;
    }
  };
}
