/*
 * Copies a log file's contents from a stream to a local path.
 */
package com.zalrador.share.logview;

import java.io.IOException;
import java.io.InputStream;

public interface LogfileCopier {

   public void copyLogFile( InputStream in, String localFilePath, String remoteFileName ) throws IOException;

}
