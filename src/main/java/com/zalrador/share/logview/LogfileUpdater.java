package com.zalrador.share.logview;

import java.io.IOException;

/**
 * This interface will allow a caller to update the contents of 
 * a set of log files as it keeps locations of files in some persistent
 * storage (a cache). 
 * <P>
 * If log files remain stable during a particular LogViewer session, then it is reasonable
 * to do all of the file updates at once -- this could be considered
 * a "batch" update. If log files cannot rest stable during a LogViewer 
 * session, then it makes more sense to update a log file 
 * individually -- this could be considered an "on-demand" update.
 * <P> 
 * If this interface is implemented, it should be clear what methodology is used,
 * and the resources that are used to perform the update should be made clear.  
 */
public interface LogfileUpdater {

   /**
    * Per the note above, implementations may call this per file on demand or for all files as a
    * batch.
    */
   public void updateFile( String remoteFilepath, LogFileListing fileListing ) throws IOException;

   /**
    * The local path is derived from the same remote path and listing passed to updateFile.
    */
   public String getLocalFilepath( String remoteFilepath, LogFileListing fileListing );
   public String getRemoteFilepath( LogFileListing oneFile );
}
