/*
 * Copies every byte from an input stream to an output stream in 1024-byte chunks and returns the
 * number of bytes copied.
 */
package com.zalrador.share.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyStream {
    public static int inputToOutput(InputStream iStream, OutputStream oStream, boolean bClose) throws IOException {

        int bufSize = 1024;
        byte[] buffer = new byte[bufSize];
        int nread = 0;
        int totalSize = 0;
        try {
            while ( (nread = iStream.read(buffer, 0, bufSize)) > 0 ) {
                oStream.write(buffer, 0, nread);
                oStream.flush();
                totalSize += nread;
            }
        }
        finally {
            // Because this runs in finally, a true bClose closes both streams even when a read or
            // write throws.
            if (bClose) {
                iStream.close();
                oStream.close();
            }
        }

        return totalSize;
    }
}
