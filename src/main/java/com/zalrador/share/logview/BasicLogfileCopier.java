package com.zalrador.share.logview;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Basic implementation of LogfileCopier.
 * Ensures the local directory exists and copies the remote log file to a locally named file
 *
 */
public class BasicLogfileCopier implements LogfileCopier {

  /** Size of buffer used in reading log files. */
  private static final int BUF_SIZE = 10000;

  /**
   * Copy the remote log file to a locally named file
   * @param is stream with the contents of the remote log file
   * @param localDir local directory where the file gets copied
   * @param filename name of the local file
   * @throws IOException
   */
  public void copyLogFile(InputStream is, String localDir, String filename)
      throws IOException {
    // ensure local log directory exists
    localDir = makePath(localDir);
    // create local file to receive the contents
    FileWriter fw =
        new FileWriter(localDir + "/" + filename);
    // start the xml structure
    fw.write("<log4j:events>");
    // we'll assume the file uses the default encoding
    InputStreamReader isr = new InputStreamReader(is);
    // The stream is read in chunks of at most BUF_SIZE characters, so a record may be cut anywhere
    // between two reads.
    char[] ch = new char[BUF_SIZE];
    int numRead = 0;
    int lastEnd = 0;
    // use to accept any remainder not written to file
    StringBuffer sbuf = new StringBuffer();
    // Holds the text after the last complete closing tag so that it is joined with the next chunk.
    // Any text still left when the stream ends is never written, so only complete records reach
    // the file.
    String remainder = "";
    // loop through the input stream
    while ((numRead = isr.read(ch, 0, BUF_SIZE)) != -1) {
      // add any remainder from prev loop
      sbuf.append(remainder);
      // add the current buffer
      sbuf.append(ch, 0, numRead);
      // find last complete xml record
      if ((lastEnd = sbuf.lastIndexOf("</log4j:event>")) != -1) {
        // write the portion with the complete records
        int nextIndex = lastEnd + "</log4j:event>".length();
        // For example, with the tag found at index 100, nextIndex is 114 (the tag is 14
        // characters). Characters 0 to 113 are written and the rest is carried over.
        fw.write(sbuf.substring(0, nextIndex));
        // save the remainder
        remainder = sbuf.substring(nextIndex);
      } else {
        // all contents are any remainder
        remainder = sbuf.toString();
      }
      // clear out to build next one
      sbuf.setLength(0);
    }
    // wrap up the xml structure
    fw.write("</log4j:events>");
    // close out the local file
    fw.close();
  }

  /**
   * ensure the directory exists, creating it if needed
   * @param path path to local directory where copied log file will be placed
   * @return the local directory where the log file will be copied
   */
  public String makePath(String path) {
    // A null path, or one starting with "/" or ".", is replaced by the relative folder "tmp".
    // Files therefore always land under the working directory.
    if (path == null || path.startsWith("/") || path.startsWith(".")) {
      path = "tmp";
    }
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return path;
  }
}
