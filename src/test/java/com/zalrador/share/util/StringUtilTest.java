/*
 * Checks StringUtil's text helpers through their observable results: padding and truncation, HTML
 * escaping, flag-list lookups, lenient number and boolean parsing, formatting, date conversion,
 * substring and replacement edge cases, file and properties I/O, and random generation. Each test
 * is independent. The file tests write under target/stringutil and reuse one file, so within
 * filesAndProperties the second write must overwrite the first before the properties are loaded.
 */
package com.zalrador.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class StringUtilTest {

   @Test
   public void padAndTruncate() {
      // pad both fills and cuts to the exact width, so "abcdef" at 4 becomes "abcd".
      assertEquals("ab  ", StringUtil.pad("ab", 4));
      assertEquals("abcd", StringUtil.pad("abcdef", 4));
      assertEquals("abc", StringUtil.truncate("abcdef", 3));
      assertEquals("ab", StringUtil.truncate("ab", 3));
   }

   @Test
   public void truncateNicelyBreaksAtWords() {
      // The cut lands on a word boundary and "..." counts toward the limit: "hello big" (9) plus
      // "..." is exactly 12.
      assertEquals("hello big...", StringUtil.truncateNicely("hello big world", 12));
      // Text that already fits still has runs of spaces collapsed to one.
      assertEquals("hello big", StringUtil.truncateNicely("hello   big", 12));
      // With no space to break at, the text is cut hard at max minus 3 characters, giving "abc"
      // plus "...". With a max of 3 only the ellipsis remains.
      assertEquals("abc...", StringUtil.truncateNicely("abcdefghij", 6));
      assertEquals("...", StringUtil.truncateNicely("anything", 3));
   }

   @Test
   public void quoteHtmlContent() {
      // The one-argument form escapes <, >, & and the double quote but leaves the apostrophe
      // alone. The two flag arguments below reverse that for the quote characters.
      assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;'", StringUtil.quoteHTMLContent("<a href=\"x\">&'"));
      assertEquals("\"&apos;", StringUtil.quoteHTMLContent("\"'", false, true));
      assertEquals("", StringUtil.quoteHTMLContent(null));
   }

   @Test
   public void lookups() {
      // The list alternates flags and values. The null entry and the mixed-case "-Y" test the
      // matching rules.
      String[] list = {"-x", "5", null, "-Y", "7"};
      // The key is trimmed before matching, and the result is the element that follows the match.
      assertEquals("5", StringUtil.getf(" -x ", list));
      assertNull(StringUtil.getf("-y", list));
      // Passing false makes the match case-insensitive, so "-y" finds "-Y" and returns "7".
      assertEquals("7", StringUtil.getf("-y", list, false));
      // "7" matches the last element, which has no follower, so null comes back.
      assertNull(StringUtil.getf("7", list));
      // A null key matches the null entry at index 2.
      assertEquals(2, StringUtil.pos(null, list, true));
      assertTrue(StringUtil.memberIgnoreCase("-y", list));
      assertFalse(StringUtil.member("-y", list));
      assertEquals(1, StringUtil.pos(9L, new long[] {3, 9}));
      assertTrue(StringUtil.equals(new String[] {"a", null}, new String[] {"a", null}));
   }

   @Test
   public void lenientParsingFallsBack() {
      // Surrounding whitespace is trimmed before parsing. An unparsable or overflowing input falls
      // back to the supplied default, or to 0 when none is given.
      assertEquals(42, StringUtil.parseIntNoErr(" 42 "));
      assertEquals(7, StringUtil.parseIntNoErr("4x", 7));
      assertEquals(0L, StringUtil.parseLongNoErr("   "));
      assertEquals(9L, StringUtil.parseLongNoErr("99999999999999999999", 9L));
      assertEquals(1.5, StringUtil.parseDoubleNoErr("1.5"), 0);
      assertEquals(2f, StringUtil.parseFloatNoErr("x", 2f), 0);
      assertTrue(StringUtil.parseBool(" TRUE "));
      assertFalse(StringUtil.parseBool(null));
   }

   @Test
   public void numberFormatting() {
      // The separator is read from the default locale so the expectation holds wherever the test
      // runs.
      char sep = new DecimalFormatSymbols().getDecimalSeparator();
      assertEquals("3" + sep + "14", StringUtil.toDecimalString(3.14159, 2));
      // 2.5 to zero places gives "2", not "3", so ties are not rounded upward.
      assertEquals("2", StringUtil.toDecimalString(2.5, 0));
      assertEquals("00042", StringUtil.toPaddedIntString(42, 5, '0'));
   }

   @Test
   public void datesFormatAndParse() throws Exception {
      Date d = StringUtil.parseDateNoErr("12/25/2020 13:45:30", StringUtil.STD_DATE_FMT_NOZONE);
      // Parsing with the zone-less format and printing with the two-digit format reproduces the
      // same text, so both formats share field order.
      assertEquals("12/25/2020 13:45:30", StringUtil.dateToString(d, StringUtil.STD_DATE_FMT_2DIGITS));
      assertEquals(d, StringUtil.parseDateNoErr(StringUtil.dateToString(d)));
      // The epoch Date prints as an empty string, so time zero is treated as no date.
      assertEquals("", StringUtil.dateToString(new Date(0)));
      assertNull(StringUtil.parseDateNoErr("junk"));
      assertEquals(d, StringUtil.stringToDate("12/25/2020 13:45:30"));
      // stringToDate also accepts a date with no time, matching the NOTIME format.
      assertEquals(StringUtil.parseDateNoErr("12/25/2020", StringUtil.STD_DATE_FMT_NOTIME), StringUtil.stringToDate("12/25/2020"));
      assertEquals(d, StringUtil.stringToDate(StringUtil.dateToString(d)));
      // The keyword "now" yields the current time. Five seconds of slack absorbs test execution
      // delay.
      assertTrue(Math.abs(StringUtil.stringToDate("now").getTime() - System.currentTimeMillis()) < 5000);
   }

   /**
    * The timeout would fail the test if replaceAll rescanned its own output, as in replacing "a"
    * with "aa".
    */
   @Test(timeout = 10000)
   public void substringsAndReplacement() {
      assertEquals("a", StringUtil.before("=", "a=b=c"));
      assertEquals("b=c", StringUtil.after("=", "a=b=c"));
      assertNull(StringUtil.after("#", "a=b"));
      assertEquals("ab", StringUtil.left("abc", 2));
      assertEquals("bc", StringUtil.right("abc", 2));
      assertEquals("", StringUtil.substr("abc", 0));
      // Occurrences are counted without overlap: "aa" fits into "aaaa" twice, not three times. An
      // empty pattern counts as zero.
      assertEquals(2, StringUtil.countOccurrences("aa", "aaaa"));
      assertEquals(0, StringUtil.countOccurrences("", "aaaa"));
      // Each "a" in "aba" is replaced once, and the inserted text is not searched again.
      assertEquals("aabaa", StringUtil.replaceAll("a", "aa", "aba"));
      assertEquals("1-2-3", StringUtil.replaceAll(", ", "-", "1, 2, 3"));
      // A null replacement deletes the matches. A null search string yields "", while an empty one
      // leaves the input unchanged.
      assertEquals("123", StringUtil.replaceAll(", ", null, "1, 2, 3"));
      assertEquals("", StringUtil.replaceAll(null, "-", "abc"));
      assertEquals("abc", StringUtil.replaceAll("", "-", "abc"));
   }

   @Test
   public void filesAndProperties() throws Exception {
      new File("target/stringutil").mkdirs();
      File f = new File("target/stringutil/chars.txt");
      StringUtil.writeCharacterFile(f, "line1\nline2\n");
      // Reading drops the line terminators, so the two lines come back joined.
      assertEquals("line1line2", StringUtil.readCharacterFile(f.getPath()));
      try {
         StringUtil.readCharacterFile("target/stringutil/none.txt");
         fail();
      }
      catch (FileNotFoundException expected) {
      }

      // The file is overwritten with properties text. Spaces around the equals sign are not part
      // of the loaded value.
      StringUtil.writeCharacterFile(f, "key = value\n");
      Properties props = StringUtil.loadProperties(f.getPath());
      assertEquals("value", props.getProperty("key"));
      assertEquals(props, StringUtil.loadPropertiesNoErr(f.getPath()));
      assertNull(StringUtil.loadPropertiesNoErr("target/stringutil/none.txt"));
   }

   @Test
   public void randomValuesAndStrings() {
      // Fifty draws sample the bounds. Both ends of the 1..6 range are allowed.
      for (int i = 0; i < 50; i++) {
         int n = StringUtil.getRandomInt(1, 6);
         assertTrue(n >= 1 && n <= 6);
         String s = StringUtil.getRandomString(StringUtil.BEGIN_TYPE_NUMERIC, StringUtil.TYPE_UPPERCASE_ALPHA, 8);
         // A numeric begin type fixes only the first character. The remaining seven come from the
         // uppercase set.
         assertTrue(s, s.matches("[0-9][A-Z]{7}"));
      }
      // A supplied character array replaces the built-in sets, so a single-element array gives a
      // repeated character.
      assertEquals("qqq", StringUtil.getRandomString(StringUtil.BEGIN_TYPE_ANY, 0, new char[] {'q'}, 3));
      try {
         StringUtil.getRandomString(0x40, StringUtil.TYPE_ALPHA, 4);
         fail();
      }
      catch (IllegalArgumentException expected) {
         // The invalid begin type 0x40 is reported in decimal, as 64.
         assertTrue(expected.getMessage().contains("64"));
      }
   }
}
