/*
 * Drives StringValidator.validateSyntax through its length bounds, start-character flags,
 * allowed-character flags, extra-character array and exception mode. It also covers
 * validateNumberSyntax range checks and hasAtleastOneChar. The flag arguments are bit masks OR-ed
 * together, and the boolean argument switches from a false return to an IllegalArgumentException
 * prefixed by the final string argument.
 */
package com.zalrador.share.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringValidatorTest {

   /**
    * Upper and lower case are separate bits, so both are needed to accept mixed-case letters.
    */
   static final int LETTERS = StringValidator.UPPER_ALPHA | StringValidator.LOWER_ALPHA;

   @Test
   public void lengthBoundsAfterTrimming() {
      // Trimming happens before the length check: "  ab  " counts as length 2, within the
      // inclusive 2..2 range. A bound of -1 disables that side.
      assertTrue(StringValidator.validateSyntax("  ab  ", 2, 2, LETTERS, null, false, null));
      assertFalse(StringValidator.validateSyntax("abc", 2, -1, LETTERS, null, false, null));
      assertFalse(StringValidator.validateSyntax("a", -1, 2, LETTERS, null, false, null));
      // Null is rejected even when every character class is allowed.
      assertFalse(StringValidator.validateSyntax(null, -1, -1, StringValidator.ALL_CHARS, null, false, null));
   }

   @Test
   public void startFlags() {
      int flags = LETTERS | StringValidator.DIGIT;
      assertTrue(StringValidator.validateSyntax("a1", -1, -1, flags | StringValidator.START_ALPHA, null, false, null));
      assertFalse(StringValidator.validateSyntax("1a", -1, -1, flags | StringValidator.START_ALPHA, null, false, null));
      assertFalse(StringValidator.validateSyntax("a1", -1, -1, flags | StringValidator.START_DIGIT, null, false, null));
      int both = flags | StringValidator.START_ALPHA | StringValidator.START_DIGIT;
      // With both start flags set, either a letter or a digit may begin the string.
      assertTrue(StringValidator.validateSyntax("1a", -1, -1, both, null, false, null));
      // An extra character such as '_' is allowed in the body, but it does not satisfy a start
      // flag.
      assertFalse(StringValidator.validateSyntax("_a", -1, -1, both, new char[] {'_'}, false, null));
   }

   @Test
   public void allowedCharacters() {
      assertFalse(StringValidator.validateSyntax("ab1", -1, -1, LETTERS, null, false, null));
      // An inner space is rejected unless the SPACE bit is set, even though trimming removes outer
      // spaces.
      assertFalse(StringValidator.validateSyntax("a b", -1, -1, LETTERS, null, false, null));
      assertTrue(StringValidator.validateSyntax("a b", -1, -1, LETTERS | StringValidator.SPACE, null, false, null));
      assertTrue(StringValidator.validateSyntax("a-b", -1, -1, StringValidator.LOWER_ALPHA, new char[] {'-'}, false, null));
      // The extra-character array only adds to the flag classes, so the uppercase 'A' still fails
      // under LOWER_ALPHA.
      assertFalse(StringValidator.validateSyntax("A-b", -1, -1, StringValidator.LOWER_ALPHA, new char[] {'-'}, false, null));
      assertTrue(StringValidator.validateSyntax("#$%", -1, -1, StringValidator.ALL_CHARS, null, false, null));
   }

   @Test
   public void exceptionMessageNamesTheFirstProblem() {
      try {
         StringValidator.validateSyntax("ab1$", -1, -1, LETTERS, null, true, "Name: ");
         fail();
      }
      catch (IllegalArgumentException e) {
         // Only the first offending character is reported: '1' is hit before '$', and the prefix
         // is prepended verbatim.
         assertEquals("Name: String 'ab1$' is not valid because: Digit not allowed", e.getMessage());
      }
   }

   @Test
   public void numberRanges() {
      // Surrounding spaces and a leading plus sign are accepted. The range 1..10 is inclusive, and
      // a decimal value is not an integer, so it fails.
      assertTrue(StringValidator.validateNumberSyntax(" +10 ", 1, 10, false, null));
      assertFalse(StringValidator.validateNumberSyntax("11", 1, 10, false, null));
      assertFalse(StringValidator.validateNumberSyntax("1.5", 1, 10, false, null));
      try {
         StringValidator.validateNumberSyntax("0", 1, 10, true, null);
         fail();
      }
      catch (IllegalArgumentException e) {
         // A null prefix adds nothing to the message.
         assertEquals("String '0' is smaller than minimum value 1", e.getMessage());
      }
   }

   @Test
   public void hasAtleastOneChar() {
      assertTrue(StringValidator.hasAtleastOneChar(" x "));
      // Tabs and newlines count as whitespace, so the string holds no meaningful character.
      assertFalse(StringValidator.hasAtleastOneChar(" \t\n"));
      assertFalse(StringValidator.hasAtleastOneChar(null));
   }
}
