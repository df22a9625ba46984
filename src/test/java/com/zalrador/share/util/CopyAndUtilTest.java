/*
 * Tests the byte and line copy helpers and the file and assertion helpers in Util. ClosingOutput
 * records whether close was called, so a test can see whether a copy closed its target while the
 * bytes stay readable.
 */
package com.zalrador.share.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.junit.Test;

public class CopyAndUtilTest {

   /** Remembers whether it was closed. */
   static class ClosingOutput extends ByteArrayOutputStream {
      boolean closed;

      public void close() {
         closed = true;
      }
   }

   @Test
   public void copyStreamWithAndWithoutClose() throws Exception {
      // 3000 bytes; the cast repeats the values 0 to 255.
      byte[] data = new byte[3000];
      for (int i = 0; i < data.length; i++) {
         data[i] = (byte) i;
      }
      ClosingOutput out = new ClosingOutput();
      // Returns the number of bytes copied; with false the output is left open.
      assertEquals(3000, CopyStream.inputToOutput(new ByteArrayInputStream(data), out, false));
      assertArrayEquals(data, out.toByteArray());
      assertFalse(out.closed);
      CopyStream.inputToOutput(new ByteArrayInputStream(data), out, true);
      assertTrue(out.closed);
   }

   @Test
   public void copyBufferCopiesLines() throws Exception {
      StringWriter text = new StringWriter();
      // The input uses CRLF and has no final break; each line is written with the platform
      // separator, the last one too.
      CopyBuffer.readerToWriter(new BufferedReader(new StringReader("a\r\nb")), new PrintWriter(text), true);
      String sep = System.getProperty("line.separator");
      assertEquals("a" + sep + "b" + sep, text.toString());
   }

   @Test
   public void filesInAFolder() throws Exception {
      File dir = new File("target/utiltest");
      dir.mkdirs();
      StringUtil.writeCharacterFile(new File(dir, "one.txt"), "first\nsecond");
      assertEquals("first\nsecond", Util.getFileContents("target/utiltest/one.txt"));
      Util.deleteAllFilesInFolder("target/utiltest");
      assertFalse(new File(dir, "one.txt").exists());
      // Emptying a folder that does not exist must not throw.
      Util.deleteAllFilesInFolder("target/utiltest/none");
   }

   @Test
   public void assertCondition() {
      Util.assertCondition(Logger.getLogger("test.util"), true, "never", null);
      try {
         // With a null message, the exception message is "assertion failed".
         Util.assertCondition(Logger.getLogger("test.util"), false, null, null);
         fail();
      }
      catch (IllegalArgumentException e) {
         assertEquals("assertion failed", e.getMessage());
      }
   }
}
