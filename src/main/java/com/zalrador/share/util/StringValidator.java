package com.zalrador.share.util;

/**
 * Validate a string based on syntax critera. It does not assign any meaning to the string (e`.g. telephone number) nor relate
 * strings with each other (e.g. phone number and area code).
 * 
 */
public class StringValidator
{
	/** Allow all characters. */
	public static final int ALL_CHARS = 0x1;

	/** Allow upper alpha characters. */
	public final static int UPPER_ALPHA = 0x2;

	/** Allow lower alpha characters. */
	public final static int LOWER_ALPHA = 0x4;

	/** Allow digit characters. */
	public final static int DIGIT = 0x8;

	/** Force start with alpha characters. */
	public final static int START_ALPHA = 0x10;

	/** Force start with digit characters. */
	public final static int START_DIGIT = 0x20;

	/** Allow blank space characters. */
	public final static int SPACE = 0x40;

	/**
	 * Only static members exist, so the class is never instantiated.
	 */
	private StringValidator()
	{
	}

	/**
	 * @return <code>true</code> if the String is non null and has at least one character which is not whitespace else
	 *         <code>false</code>.
	 */
	public static boolean hasAtleastOneChar(String temp)
	{
		if (temp == null)
		{
			return false;
		}
		// Character.isWhitespace treats tabs and line breaks as blank too, so an empty string or
		// one of only whitespace returns false.
		for (int i = 0; i < temp.length(); i++)
		{
			if (!Character.isWhitespace(temp.charAt(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Validate that length is within boundary, that the first character matches the start flags, and that specific
	 * characters match given expressions. Leading and trailing whitespaces are trimmed before validating.
	 * 
	 * @param strToValidate <code>String</code> that is validated, <code>null</code> invalidates.
	 * @param maxLength maximum length of <code>strToValidate</code>, negative value means will not be checked.
	 * @param minLength minimum length of <code>strToValidate</code>, negative value means will not be checked.
	 * @param flags flag values that dictate the type of value that each character of <code>strToValidate</code> can be.
	 * @param allowedChars specific allowed characters, <code>null</code> means no other characters are allowed. If
	 *            <code>flags</code> specifies that all characters are allowed, then this value is ignored.
	 * @param throwException <code>true</code> means exception is thrown if <code>strToValidate</code> is invalid, else
	 *            must check return value to know.
	 * @param exceptionMessage prefixed to exception message.
	 * @return <code>true</code> if <code>strToValidate</code> is valid, else <code>false</code>.
	 * @throws IllegalArgumentException
	 */
	public static boolean validateSyntax(String strToValidate, int maxLength, int minLength, int flags, char[] allowedChars, boolean throwException,
			String exceptionMessage)
	{
		// Each later check runs only while valid is still true, so problem always holds the first
		// failure found.
		boolean valid = true;
		String problem = null;

		// validate if null
		if (strToValidate == null)
		{
			valid = false;
			problem = "String is null";
		}

		// validate String length or boundary
		if (valid)
		{
			// Trimming comes before the length checks, so "  ab  " counts as length 2. trim()
			// removes every char at or below ' ', including tabs and newlines.
			strToValidate = strToValidate.trim();
			if (maxLength >= 0 && strToValidate.length() > maxLength)
			{
				valid = false;
				problem = stringInfo(strToValidate) + " is of length " + strToValidate.length() + " but is limited to " + maxLength;
			}
		}
		if (valid && minLength >= 0 && strToValidate.length() < minLength)
		{
			valid = false;
			problem = stringInfo(strToValidate) + " is of length " + strToValidate.length() + " but must be at least " + minLength;
		}

		// validate first character
		if (valid && strToValidate.length() > 0)
		{
			char ch = strToValidate.charAt(0);
			// When START_ALPHA and START_DIGIT are both set, a first char that is either a letter
			// or a digit passes. Letters are judged by Character.isLetter, so non-Latin letters
			// count.
			if (Character.isLetter(ch)) // if first char is a letter
			{
				if (((flags & START_DIGIT) == START_DIGIT) && ((flags & START_ALPHA) != START_ALPHA))
				{
					valid = false;
					problem = stringInfo(strToValidate) + " does not start with a digit";
				}
			} else if (Character.isDigit(ch)) // else if first char is a digit
			{
				if (((flags & START_ALPHA) == START_ALPHA) && ((flags & START_DIGIT) != START_DIGIT))
				{
					valid = false;
					problem = stringInfo(strToValidate) + " does not start with a letter";
				}
			} else
			// first char is not in (alpha + digit) set
			{
				// With neither start flag set, any first char is accepted here but still goes
				// through the per-character check.
				if (((flags & START_ALPHA) == START_ALPHA) && ((flags & START_DIGIT) == START_DIGIT))
				{
					valid = false;
					problem = stringInfo(strToValidate) + " does not start with a letter or a digit";
				} else if ((flags & START_ALPHA) == START_ALPHA)
				{
					valid = false;
					problem = stringInfo(strToValidate) + " does not start with a letter";
				} else if ((flags & START_DIGIT) == START_DIGIT)
				{
					valid = false;
					problem = stringInfo(strToValidate) + " does not start with a digit";
				}
			}
		}

		// validate string characters
		if (valid)
		{
			for (int i = 0; i < strToValidate.length(); i++)
			{
				String results = validateChar(strToValidate.charAt(i), flags, allowedChars);
				if (results != null)
				{
					valid = false;
					problem = stringInfo(strToValidate) + " is not valid because: " + results;
					// Only the first disallowed character is reported.
					break;
				}
			}
		}

		// throw exception if <code>strToValidate</code> is invalid and <code>throwException</code> is
		// set to <code>true</code>
		if (!valid && throwException)
		{
			if (exceptionMessage == null)
			{
				exceptionMessage = "";
			}
			// The prefix is joined with no separator, so callers must supply their own trailing
			// space or colon.
			IllegalArgumentException iae = new IllegalArgumentException(exceptionMessage + problem);
			throw iae;
		}

		return valid;
	}

	/**
	 * Returns null when ch is allowed, else the reason. Digits, lower case, upper case and ' ' are
	 * decided by their flags before extraChars is consulted, so extraChars cannot re-admit a digit
	 * when DIGIT is unset. Letters that are neither upper nor lower case, and tabs, are allowed
	 * only through extraChars.
	 */
	private static String validateChar(final char ch, int flags, char[] extraChars)
	{
		// ALL_CHARS overrides every other flag and extraChars.
		if ((flags & ALL_CHARS) == ALL_CHARS) // if all characters are allowed
		{
			return null;
		}
		if (Character.isDigit(ch))
		{
			if ((flags & DIGIT) == DIGIT)
			{
				return null;
			}
			return "Digit not allowed";
		} else if (Character.isLowerCase(ch))
		{
			if ((flags & LOWER_ALPHA) == LOWER_ALPHA)
			{
				return null;
			}
			return "Lower case letter not allowed";
		} else if (Character.isUpperCase(ch))
		{
			if ((flags & UPPER_ALPHA) == UPPER_ALPHA)
			{
				return null;
			}
			return "Upper case letter not allowed";
		} else if (ch == ' ')
		{
			if ((flags & SPACE) == SPACE)
			{
				return null;
			}
			return "Blank space not allowed";
		}
		if (extraChars != null)
		{
			for (int i = 0; i < extraChars.length; i++)
			{
				if (ch == extraChars[i])
				{
					return null;
				}
			}
		}
		return "Character '" + ch + "' not allowed";
	}

	/**
	 * Validate that
	 * <ul>
	 * <li>input string is not null</li>
	 * <li>string consists only of digits, with leading/trailing whitespaces omitted (specifically <code>String.trim()</code>),
	 * with optional leading <code>+</code> or <code>-</code></li>
	 * <li>numeric value is within given range</li>
	 * </ul>.
	 * 
	 * @param strToValidate <code>String</code> that is validated, e`.g. <code>123</code>, <code>-456</code>, <code>+789</code>,
	 *                      <code>null</code> invalidates.
	 * @param minVal minimum value allowed.
	 * @param maxVal maximum value allowed.
	 * @param throwException <code>true</code> means exception is thrown if <code>strToValidate</code> is invalid, else
	 *                       must check return value to know.
	 * @param exceptionMessage prefixed to exception message.
	 * @return <code>true</code> if <code>strToValidate</code> is valid, else <code>false</code>.
	 * @throws IllegalArgumentException
	 */
	public static boolean validateNumberSyntax(String strToValidate, long minVal, long maxVal, boolean throwException, String exceptionMessage)
	{
		boolean valid = true;
		String problem = null;
		long result = 0;

		// validate if null
		if (strToValidate == null)
		{
			valid = false;
			problem = "String is null";
		}

		// convert string to number, thereby validating that it is a number
		if (valid)
		{
			strToValidate = strToValidate.trim();
			try
			{
				// parseLong accepts one leading '+' or '-'. Values beyond the long range, e.g.
				// "9223372036854775808", are reported as not a valid number rather than as out of
				// range.
				result = Long.parseLong(strToValidate);
			} catch (NumberFormatException nfe)
			{
				valid = false;
				problem = stringInfo(strToValidate) + " is not a valid number";
			}
		}

		// validate value is within given range
		if (valid)
		{
			// If minVal > maxVal, every number fails one of the two bounds.
			if (result < minVal)
			{
				valid = false;
				problem = stringInfo(strToValidate) + " is smaller than minimum value " + minVal;
			}
		}
		if (valid)
		{
			if (result > maxVal)
			{
				valid = false;
				problem = stringInfo(strToValidate) + " is larger than maximum value " + maxVal;
			}
		}

		// throw exception if <code>strToValidate</code> is invalid and <code>throwException</code> is
		// set to <code>true</code>
		if (!valid && throwException)
		{
			if (exceptionMessage == null)
			{
				exceptionMessage = "";
			}
			IllegalArgumentException iae = new IllegalArgumentException(exceptionMessage + problem);
			throw iae;
		}

		return valid;
	}

	private final static String stringInfo(String string)
	{
		return "String '" + string + "'";
	}
}
