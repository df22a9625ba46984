/*
 * Copies text line by line from a reader to a writer, and closes both afterwards when asked.
 */
package com.zalrador.share.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

public class CopyBuffer {
    public static void readerToWriter(BufferedReader rdr, PrintWriter wtr, boolean bClose) throws IOException {
        String buffer = null;
        while ( null != (buffer = rdr.readLine())) {
            // readLine strips line terminators, so println rewrites each line with the platform
            // separator.
            wtr.println(buffer);
            wtr.flush();
        }

        if (bClose) {
            wtr.close();
            rdr.close();
        }

    }


}
