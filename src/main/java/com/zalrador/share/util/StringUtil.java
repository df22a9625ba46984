package com.zalrador.share.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Static Utility Functions for working with Strings.
 */
public final class StringUtil {

    /**
     * No instances; every member is static.
     */
    private StringUtil() {
    }

    // Returns a string that is s padded with spaces to length n
    // The string is either truncated or has spaces added as needed
    public static String pad(String s, int n) {
        // s must not be null. pad("ab", 4) gives "ab  " and pad("abcdef", 4) gives "abcd".
        int l = s.length();
        if (l == n) {
            return s;
        }
        if (l > n) {
            return s.substring(0, n);
        }
        char carr[] = new char[n];
        s.getChars(0, l, carr, 0);
        while (l < n) {
            carr[l++] = ' ';
        }
        return new String(carr);
    }

    // Returns a string that is s truncated to length n if too long
    // s is returned unchanged if it isn't too long
    public static String truncate(String s, int n) {
        if (s.length() <= n) {
            return s;
        }
        return s.substring(0, n);
    }

    // return a string representing s but truncated
    // to be no more than length n
    // break substrings at space boundaries, providing a '...' sequence at
    // end of string
    public static String truncateNicely(String s, int n) {
        // For n of 3 or less the result is only dots, whatever s holds: n of 0 gives "" and n of 3
        // gives "...".
        if (n <= 3) {
            StringBuffer b = new StringBuffer(n);
            for (int i = 0; i < n; i ++) {
                b.append(".");
            }
            return b.toString();
        }
        int sublen = n - 3; // subtract 3 for '...' sequence
        StringBuffer clippedtext = new StringBuffer();
        StringTokenizer st = new StringTokenizer(s);
        // Words are split on any whitespace and rejoined with single spaces. With n = 12, "hello
        // big world" keeps "hello" (6 <= 9) and "big" (3 + 5 + 1 = 9); "world" does not fit, so
        // the result is "hello big...", exactly 12 chars. If every word fits, no "..." is added.
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            int cliplen = clippedtext.length(); // +1 for the space
            if (( word.length() + cliplen + 1 ) <= sublen ) {
                if (cliplen == 0) {
                    clippedtext.append(word); // no leading spaces!
                } else {
                    clippedtext.append(" ");
                    clippedtext.append(word);
                }
            } else {
                // Only when no word fits at all is s cut mid-word to n - 3 chars.
                if (clippedtext.length() == 0) {
                    // no breaks were fit in string, therefore
                    // just chop the string
                    clippedtext.append(s.substring(0,sublen));
                }
                clippedtext.append("...");
                break;
            }            
        }
        return clippedtext.toString();
    }
                

    //returns s trimmed, or symbolic equivalent ("") if s is null
    public static final String trim(String s) {
        if (s == null) {
            return "";
        }
        return s.trim();
    }

    //returns s trimmed, or null if trim sequence is null or empty
    public static final String trimOrNull(String s) {
        if (s == null) {
            return null;
        }
        // Whitespace-only input collapses to null, which the parse methods rely on to return their
        // default.
        s = trim(s);
        if (s.equals("")) {
            return null;
        }
        return s;
    }

    /**
     * Quotes the HTML content characters &, <, > and " with their
     * corresponding HTML encodings.
     */
    public final static String quoteHTMLContent(String s) {
        // The one-argument form escapes the double quote but leaves the single quote.
        return quoteHTMLContent(s, true, false);
    }

    public static String quoteHTMLContent(String s, boolean quoteDoubleQuote, boolean quoteSingleQuote) {
        if (s == null) {
            return "";
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // & is escaped too, so already-encoded text such as "&lt;" becomes "&amp;lt;".
            if (c == '&') {
                b.append("&amp;");
            } else if (c == '<') {
                b.append("&lt;");
            } else if (c == '>') {
                b.append("&gt;");
            } else if (c == '"' && quoteDoubleQuote) {
                b.append("&quot;");
            } else if (c == '\'' && quoteSingleQuote) {
                b.append("&apos;");
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    public static boolean member(String str, String[] strList) {
        return pos(str, strList, true) >= 0;
    }

    public static boolean memberIgnoreCase(String str, String[] strList) {
        return pos(str, strList, false) >= 0;
    }

    // returns the index (position) where str appears in strList,
    // or -1 if not found
    // both the str and items in strList may be null
    // if caseSensitive is false, the comparison to strList is not case sensitive
    public static int pos(String str, String[] strList, boolean caseSensitive) {
        if (strList == null) {
            return -1;
        }
        for (int ix = 0; ix < strList.length; ix ++) {
            String s = strList[ix];
            // A null entry matches only a null str and is skipped otherwise.
            if (s == null && str == null) {
                return ix;
            }
            if (s == null || str == null) {
                continue;
            }
            if (caseSensitive && s.equals(str)) {
                return ix;
            } else if ((!caseSensitive) && s.equalsIgnoreCase(str)) {
                return ix;
            }
        }
        return -1;
    }


    public static boolean member(String str, List strList) {
        return pos(str, strList, true) >= 0;
    }

    public static boolean memberIgnoreCase(String str, List strList) {
        return pos(str, strList, false) >= 0;
    }

    // returns the index (position) where str appears in strList,
    // or -1 if not found
    // both the str and items in strList may be null
    // if caseSensitive is false, the comparison to strList is not case sensitive
    public static int pos(String str, List strList, boolean caseSensitive) {
        if (strList == null) {
            return -1;
        }
        for (int ix = 0; ix < strList.size(); ix ++) {
            // Entries must be Strings; any other element type throws ClassCastException.
            String s = (String)strList.get(ix);
            if (s == null && str == null) {
                return ix;
            }
            if (s == null || str == null) {
                continue;
            }
            if (caseSensitive && s.equals(str)) {
                return ix;
            } else if ((!caseSensitive) && s.equalsIgnoreCase(str)) {
                return ix;
            }
        }
        return -1;
    }
    
    public static String getf(String arg, String[] strList) {
        return getf(arg, strList, true);
    }
    
    // returns the element following the first element matching arg, or null
    public static String getf(String arg, String[] strList, boolean caseSensitive) {
        // arg is trimmed and blank means no match, while list entries are compared untrimmed.
        // getf("-x", {"-x", "5"}) gives "5"; a match in the last slot has no follower and yields
        // null, and a null follower comes back as null.
        arg = trimOrNull(arg);
        if (strList == null || arg == null) {
            return null;
        }
        for (int ix = 0; ix < strList.length; ix ++) {
            String s = strList[ix];
            if (s == null) {
                continue;
            }
            if ((caseSensitive && s.equals(arg)) || (! caseSensitive && s.equalsIgnoreCase(arg))) {
                if ((ix + 1) < strList.length) {
                    return strList[ix + 1];
                }
            }
        }
        return null;
    }
    
    public static boolean member(long val, long[] nums) {
        return StringUtil.pos(val, nums) >= 0;
    }    

    // returns the index (position) where val appears in nums,
    // or -1 if not found or nums is null
    public static int pos(long val, long[] nums) {
        if (nums == null) {
            return -1;
        }
        for (int ix = 0; ix < nums.length; ix ++) {
            if (val == nums[ix]) {
                return ix;
            }
        }
        return -1;
    }   
    
    // returns true if both parameters are null or if both are non-null and equal
    public static boolean equals(String str1, String str2) {
        if (str1 == null) {
            return (str2 == null);
        }
        if (str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }
    
    public static boolean equals(byte[] ary1, byte[] ary2) {
        if (ary1 == null) {
            return (ary2 == null);
        }
        if (ary2 == null) {
            return false;
        }
        if (ary1.length != ary2.length) {
            return false;
        }
        for (int ix = 0; ix < ary1.length; ix ++) {
            if (ary1[ix] != ary2[ix]) {
                return false;
            }
        }
        return true;    
    }

    public static boolean equals(short[] ary1, short[] ary2) {
        if (ary1 == null) {
            return (ary2 == null);
        }
        if (ary2 == null) {
            return false;
        }
        if (ary1.length != ary2.length) {
            return false;
        }
        for (int ix = 0; ix < ary1.length; ix ++) {
            if (ary1[ix] != ary2[ix]) {
                return false;
            }
        }
        return true;
    }    
    
    public static boolean equals(int[] ary1, int[] ary2) {
        if (ary1 == null) {
            return (ary2 == null);
        }
        if (ary2 == null) {
            return false;
        }
        if (ary1.length != ary2.length) {
            return false;
        }
        for (int ix = 0; ix < ary1.length; ix ++) {
            if (ary1[ix] != ary2[ix]) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean equals(String[] ary1, String[] ary2) {
        if (ary1 == null) {
            return (ary2 == null);
        }
        if (ary2 == null) {
            return false;
        }
        if (ary1.length != ary2.length) {
            return false;
        }
        for (int ix = 0; ix < ary1.length; ix ++) {
            // Elements go through equals(String, String), so null entries match each other.
            if (! equals(ary1[ix], ary2[ix])) {
                return false;
            }
        }
        return true;
    }
    
    public final static int parseIntNoErr(String str) {
        return parseIntNoErr(str, 0);  
    }
    
    public static int parseIntNoErr(String str, int defaultValue) {
        // Trimming first lets " 42 " parse. Null, blank, malformed or out-of-range text all yield
        // defaultValue.
        str = StringUtil.trimOrNull(str);
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
    
    public final static long parseLongNoErr(String str) {
        return parseLongNoErr(str, 0L);  
    }
    
    public static long parseLongNoErr(String str, long defaultValue) {
        // Values beyond the long range also yield defaultValue.
        str = StringUtil.trimOrNull(str);
        if (str == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }

    }
    
    public final static double parseDoubleNoErr(String str) {
        return parseDoubleNoErr(str, 0.0);  
    }   
    
    public static double parseDoubleNoErr(String str, double defaultValue) {
        str = StringUtil.trimOrNull(str);
        if (str == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public final static float parseFloatNoErr(String str) {
        return parseFloatNoErr(str, 0);
    }

    public static float parseFloatNoErr(String str, float defaultValue) {
        str = StringUtil.trimOrNull(str);
        if (str == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public final static boolean parseBool(String str) {
        str = trimOrNull(str);
        // Only "true" in any case, after trimming, gives true; null, blank and every other text
        // give false.
        return Boolean.valueOf(str);
    }

    /**
     * Converts dbl to a string of digits with decimalPlaces digits after the
     * decimal point.  If formatting fails, the integer part is returned.
     */
    public static String toDecimalString(double dbl, int decimalPlaces) {
        String number;
        StringBuffer buf = new StringBuffer();

        // One mandatory integer digit and no grouping, and the fraction has exactly decimalPlaces
        // digits. 3.14159 with 2 places gives "3.14" and with 0 places gives "3". Rounding is
        // DecimalFormat's default half-even, and the decimal separator follows the default locale.
        buf.append("##############0");
        for (int ix = 0; ix < decimalPlaces; ix ++) {
            if (ix == 0) {
                buf.append(".");
            }
            buf.append("0");
        }
        DecimalFormat fmt = new DecimalFormat(buf.toString());
        try {
            number = fmt.format(dbl);
            return number;
        } catch (Exception e) {
            return String.valueOf((long)dbl);
        }
    }
    
    /**
     * Converts an integer to a string padded with the supplied character
     *    @param number number to pad
     *    @param fieldLen width of field into which number may be placed
     *    @param padChar character used for padding if needed
     *    @return str resulting padded string
     */
    public static String toPaddedIntString(int number, int fieldLen, char padChar) {        
        NumberFormat fmt = NumberFormat.getNumberInstance();
        FieldPosition fp = new FieldPosition(0);
        String paddedNumStr;
        int padCount;

        // Digits beyond fieldLen are dropped from the high end. Grouping from the default locale
        // stays on, so 12345 in a comma-grouping locale formats as "12,345", six characters.
        fmt.setMaximumIntegerDigits(fieldLen);
        fmt.setMaximumFractionDigits(0);
        fmt.setMinimumFractionDigits(0);
        String numStr = fmt.format(number, new StringBuffer(), fp).toString();

        // we know field is where integer appears -- pad to amount indicated
        padCount = fieldLen - fp.getEndIndex();
        // FieldPosition(0) tracks the integer field, whose end index is the formatted width here
        // because there are no fraction digits. With fieldLen 5 and padChar '0', 42 ends at 2 and
        // gets three pads, giving "00042"; "12,345" ends at 6, so the count would be -1.
        if (padCount < 0) {
            // never pad by a negative amount
            padCount = 0;
        }
        paddedNumStr = new StringBuffer().append(getPadChars(padChar, padCount)).append(numStr).toString();

        return paddedNumStr;
    }   
    
    // Returns a string composed of count instance of the character padChar
    static String getPadChars(char padChar, int count) {
        StringBuffer padChars = new StringBuffer(count);
        for (int i = 0; i < count; i ++) {
            padChars.append(padChar);
        }
        return padChars.toString();        
    }
    
    private static final Object[][] DATE_FMTS = {
        {"M/d/y H:mm:ss z", new SimpleDateFormat("M/d/y H:mm:ss z")}, 
        {"M/d/y H:mm:ss", new SimpleDateFormat("M/d/y H:mm:ss")}, 
        {"M/d/y H:mm z", new SimpleDateFormat("M/d/y H:mm z")},
        {"M/d/y", new SimpleDateFormat("M/d/y")},
        {"MM/dd/yyyy HH:mm:ss", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")}
    };
        
    /**
     * The five specs in DATE_FMTS map to instances built once, and each call gets a copy of one,
     * since they are not thread-safe; any other spec gets a fresh SimpleDateFormat each time.
     */
    private final static DateFormat getFormat(String spec) {
        for (int ix = 0; ix < DATE_FMTS.length; ix ++) {
            if (spec.equals((String)DATE_FMTS[ix][0])) {
                return (DateFormat)((DateFormat)DATE_FMTS[ix][1]).clone();
            }
        }
                
        return new SimpleDateFormat(spec);
    } 
    
    public final static String STD_DATE_FMT = "M/d/y H:mm:ss z";
    public final static String STD_DATE_FMT_2DIGITS = "MM/dd/yyyy HH:mm:ss";
        
    public final static String STD_DATE_FMT_NOZONE = "M/d/y H:mm:ss";
        
    public final static String STD_DATE_FMT_NOSEC = "M/d/y H:mm z";
    
    public final static String STD_DATE_FMT_NOTIME = "M/d/y";

    public static String dateToString(Date date) {
        return dateToString(date, STD_DATE_FMT);
    }
    
    public static String dateToString(Date date, String fmt) {
        // A Date at time 0 is treated as unset and formats as "", the same as a null date.
        if (fmt == null || date == null || date.getTime() == 0) {
            return "";
        }
        // The format may be a copy of an instance built earlier, so the zone is set on every use.
        DateFormat f = getFormat(fmt);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(date);
    }    

    public static Date parseDateNoErr(String src) {
        return parseDateNoErr(src, STD_DATE_FMT);
    }
    
    public static Date parseDateNoErr(String src, String fmt) {
        if (src == null || fmt == null) {
            return null;
        } 
        DateFormat f = getFormat(fmt);
        f.setTimeZone(TimeZone.getDefault());
        Date d = null;
        // Text that does not match fmt yields null instead of a ParseException.
        try {
            d = f.parse(src);
        } catch (java.text.ParseException pe) {
            d = null;
        }        
        return d;
    }  

    public static Date stringToDate(String src) throws ParseException {

    	Date d = null;
    	// src must not be null. "now" yields the current time; anything else picks one of three
    	// patterns from its shape.
    	if (src.equals("now")) {
    		d = new Date();
    	} else {
    		int i=0;
    		boolean isTime = false, isTimezone = false, afterTime = false;
    		// A colon marks a time, a space after a colon ends the time, and any non-space
    		// character after that marks a zone and selects STD_DATE_FMT. A time must carry
    		// seconds, since both time patterns include ":ss".
    		while (i < src.length()) {
    			char c = src.charAt(i);
    			if (c == ':') {
    				isTime = true;
    			} else if (Character.isSpaceChar(c)&&isTime) {
    				afterTime = true;
    			} else if (afterTime) {
    				isTimezone = true;
    			}
    			i++;
    		}
    		SimpleDateFormat f = null;
    		if (isTimezone) {
    			f = new SimpleDateFormat(STD_DATE_FMT);
    		} else if (isTime) {
    			f = new SimpleDateFormat("M/d/y H:mm:ss");
    		} else {
    			f = new SimpleDateFormat("M/d/y");
    		}
    		d = f.parse(src);
    	}

    	return d;
    }

    /**
     * These two describe the same layout, one for SimpleDateFormat and one as the database's
     * to_date mask, so they must change together.
     */
    public static final String STD_DB_DATE_FMT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FMT_FOR_DB_DATE = "YYYY-MM-DD HH24:MI:SS";
    
    public static String dbDateString(Date src) {
    	SimpleDateFormat f = new SimpleDateFormat(STD_DB_DATE_FMT);
    	f.setTimeZone(TimeZone.getDefault());
    	String d = f.format(src);
    	return d;
    }    
    
    public static String dbDateExpression(Date src) {
    	String d = dbDateString(src);
    	// Produces to_date('<value>', 'YYYY-MM-DD HH24:MI:SS'), with the value formatted in the
    	// default time zone.
    	d = new StringBuffer().append("to_date('").append(d).append("', '").append(DATE_FMT_FOR_DB_DATE).append("')").toString();
    	return d;
    }

    // Returns the first n chars of str
    // or empty string if str is null or n is not positive
    public final static String substr(String str, int n) {
        if ((str == null) || (n <= 0)) {
            return "";
        }
        if (str.length() <= n) {
            return str;
        }
        return str.substring(0, n);
    }

    // Returns the first nchars of str
    // or empty string if str is null or nchars is not positive
    public final static String left(String str, int nchars) {
        if ((str == null) || (nchars <= 0)) {
            return "";
        }
        if (str.length() <= nchars) {
            return str;
        }
        return str.substring(0, nchars);
    }

    // returns the rightmost nchars of str
    // or empty string if str is null or nchars is not positive
    public final static String right(String str, int nchars) {
        if ((str == null) || (nchars <= 0)) {
            return "";
        }
        if (str.length() <= nchars) {
            return str;
        }
        return str.substring(str.length() - nchars);
    }

    // returns the part of inStr before the first occurrence of str
    // or null if no match, if str is empty, or if any string parm. is null
    public static String before(String str, String inStr) {
        // before("=", "a=b=c") gives "a".
        if ((str == null) || (inStr == null) || str.equals("")) {
            return null;
        }
        int ix = inStr.indexOf(str);
        if (ix < 0) {
            return null;
        }
        return left(inStr, ix);
    }

    // returns the part of inStr after the first occurrence of str
    // or null if no match, if str is empty, or if any string parm. is null
    public static String after(String str, String inStr) {
        if ((str == null) || (inStr == null) || str.equals("")) {
            return null;
        }
        int ix = inStr.indexOf(str);
        if (ix < 0) {
            return null;
        }
        // Keeps everything past the match: after("=", "a=b=c") gives "b=c", and a match at the
        // very end gives "".
        return right(inStr, inStr.length() - (ix + str.length()));
    }

    // returns a count of how many non-overlapping times str appears in inStr
    public static int countOccurrences(String str, String inStr) {
        // An empty str would match at every index, so it counts as 0.
        if ((str == null) || (inStr == null) || str.equals("")) {
            return 0;
        }
        int strLen = str.length();
        int startIx = 0;
        int ct = 0;
        // Searching resumes after each match, so matches do not overlap: "aa" occurs twice in
        // "aaaa", not three times.
        for (int ix; (ix = inStr.indexOf(str, startIx)) >= 0; ) {
            ct ++;
            startIx = ix + strLen;
            if (startIx >= inStr.length()) {
                break;
            }
        }
        return ct;
    }

    // replace all ocurrences of oldStr in inStr with newStr
    public static String replaceAll(String oldStr, String newStr, String inStr) {
        // A null inStr or oldStr yields "", not inStr; a null newStr deletes each match.
        if (inStr == null) {
            return "";
        }
        if (oldStr == null) {
            return "";
        }
        if (newStr == null) {
            newStr = "";
        }
        // Equal old and new strings would change nothing, so inStr is returned as is; so is an
        // empty oldStr, which matches nowhere.
        if (oldStr.equals(newStr) || oldStr.length() == 0) {
            return inStr;
        }
        StringBuffer sb = new StringBuffer(inStr.length());
        int inStrLen = inStr.length();
        char[] data = new char[inStrLen];
        inStr.getChars(0, inStrLen, data, 0);
        int ix1 = 0, ix2 = 0;
        int oldStrLen = oldStr.length();
        // Matches are found left to right in inStr and do not overlap. Replaced text is never
        // searched again, so newStr may itself contain oldStr.
        while (ix1 < inStrLen && (ix2 = inStr.indexOf(oldStr, ix1)) >= 0) {
            sb.append(data, ix1, ix2 - ix1);
            sb.append(newStr);
            ix1 = ix2 + oldStrLen;
        }
        // append any leftovers from inStr
        if (ix1 < inStrLen) {
            sb.append(data, ix1, inStrLen - ix1);
        }
        return sb.toString();
    }

    // splits str into an array of its lines
    // returns an empty array if str is null
    public static String[] makeLineArray(String str) {
        if (str == null) {
            return new String[0];
        }
        StringReader sr = new StringReader(str);
        BufferedReader br = new BufferedReader(sr);
        ArrayList lst = new ArrayList();
        try {
            // readLine accepts \n, \r or \r\n and drops the terminator. A trailing terminator adds
            // no empty last line, and "" gives an empty array.
            String line = br.readLine();
            while (line != null) {
                lst.add(line);
                line = br.readLine();
            }
            String[] lines = new String[lst.size()];
            lst.toArray(lines);
            return lines;
        } catch (Exception IOException) {
            return new String[0];
        }
    }

    // Return the values of the stack trace as a string
    public static String getStackTraceAsString(Throwable th) {
        if (th == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        th.printStackTrace(pw);
        return sw.toString();
    }

    // Return the name of the class of the specified object without the package
    // prefix if any.  Handles arrays incorrectly
    public static String getClassName(Object obj) {
        // obj must not be null. A Class argument names itself rather than Class, and a nested
        // class keeps its Outer$Inner form.
        String clName = obj instanceof Class ? ((Class)obj).getName() : obj.getClass().getName();
        int ix = clName.lastIndexOf('.');
        if (ix > 0) {
            clName = clName.substring(ix + 1);
        }
        return clName;
    }

    // Return the package name of the class of the specified object
    public static String getPackageName(Object obj) {
        String clName = obj instanceof Class ? ((Class)obj).getName() : obj.getClass().getName();
        int ix = clName.lastIndexOf('.');
        // A class in the default package has no dot and yields "".
        if (ix > 0) {
            return clName.substring(0, ix);
        }
        return "";
    }

    // Utility function to replace adjacent asterisks with a single asterisk in
    // a String.
    public static String compressAsterisks(String value) {
        String result = value;
        if (result != null) {
            // Each pass drops one asterisk from the first "**" and repeats until none remain, so
            // "a****b" becomes "a*b".
            for (int i = result.indexOf("**"); i >= 0; i = result.indexOf("**"))
                result = new StringBuffer().append(result.substring(0, i)).append(result.substring(i + 1)).toString();
        }

        return result;
    }
    
    public static String fixupPathSeparators(String path) {
        // Both slash kinds become the platform separator; path must not be null.
        path = path.replace('/', File.separatorChar);
        path = path.replace('\\', File.separatorChar);
        return path;
    }

    public static void closeFile(FileInputStream file) {
        if (file == null) {
            return;
        }
        // null is accepted and a failing close is ignored, so these can run from finally blocks
        // without masking an earlier exception.
        try {
            file.close();
        } catch (IOException ex) {
            // ignore
        }
    }

    public static void closeFile(FileOutputStream file) {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException ex) {
            // ignore
        }
    }
    
    public static String readCharacterFile(String path) throws IOException {
        File file = new File(path);
        return readCharacterFile(file);
    }
    
    public static String readCharacterFile(File f) throws IOException {
        // readLine drops line terminators, so the lines come back joined with nothing between
        // them. Bytes are decoded with the platform default charset.
        if (f == null) {
            return null;
        }
        if (! f.exists()) {
            throw new FileNotFoundException("Cannot find file " + f.getPath());            
        }
        if (f.isDirectory()) {
            throw new FileNotFoundException("Path " + f.getPath() + " is a directory, not a file");                            
        }
        FileInputStream file = null;
        String data = null;
        try {
            file = new FileInputStream(f.getPath());
            BufferedReader br = new BufferedReader(new InputStreamReader(file));
            String line = null;
            StringBuffer buffer = new StringBuffer();
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } finally {
            // The stream is closed even when reading throws.
            closeFile(file);
        }
    }

    public static void writeCharacterFile(File f, String data) throws IOException {
        // A null file is a no-op, and data must not be null. Characters are encoded with the
        // platform default charset.
        if (f == null) {
            return;
        }
        if (f.isDirectory()) {
            throw new FileNotFoundException("Path " + f.getPath() + " is a directory, not a file");                            
        }
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream file = null;
        try {
            file = new FileOutputStream(f.getPath());
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(file));
            bw.write(data, 0, data.length());
            // Needed because closeFile closes only the FileOutputStream; characters still held in
            // the BufferedWriter would otherwise never reach the file.
            bw.flush();
        } finally {
            closeFile(file);
        }
    }
    
    
    // Loads a property file from filename, which is a full path of a file,
    // and returns the loaded Properties object, or null if filename is null
    public static Properties loadProperties(String filename) throws IOException {
        if (filename == null) {
            return null;
        }
        InputStream s = new FileInputStream(filename);
        Properties props = new Properties();
        try {
            props.load(new BufferedInputStream(s));
        } finally {
            s.close();
        }
        return props;        
    }

    public static Properties loadPropertiesNoErr(String filename) {
        try {
            // Any failure, including a missing file, gives the same null as a null filename.
            return loadProperties(filename);
        } catch (Exception e) { // no problem
            return null;
        }
    }
    
    // Return a randomly generated int
    public static int getRandomInt(boolean negativeAllowed) {
        random = new Random();
        int retval = random.nextInt();
        
        if (!negativeAllowed && retval < 0) {
            retval = -retval;
        }
        
        return retval;
    }
    
    // Return a randomly generated int between min & max, inclusive
    public static int getRandomInt(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("getRandomInt:  Parameters invalid -- Min: " + min + "  Max: " + max);
        }
        
        // The range holds max - min + 1 values, so min 1 and max 6 map a non-negative draw r to r
        // % 6 + 1, which lies in 1..6.
        return (getRandomInt(false) % (max - min + 1)) + min;
    }
    
    // Return a randomly generated long
    public static long getRandomLong(boolean negativeAllowed) {
        random = new Random();
        long retval = random.nextLong();
        
        if (!negativeAllowed && retval < 0) {
            retval = -retval;
        }
        
        return retval;
    }
    
    // Return a randomly generated long between min & max, inclusive
    public static long getRandomLong(long min, long max) {
        if (min > max) {
            throw new IllegalArgumentException("getRandomLong:  Parameters invalid -- Min: " + min + "  Max: " + max);
        }
        
        return (getRandomLong(false) % (max - min + 1)) + min;
    }    
    
    // bit definitions for use with getRandomString and getRandom Char
    public static final int TYPE_NUMERIC = 0x01;
    public static final int TYPE_ALPHA = 0x02;
    /**
     * Type flags are distinct bits, so adding them equals OR-ing them; TYPE_ANY is 0x3F.
     */
    public static final int TYPE_ALPHANUMERIC = TYPE_NUMERIC + TYPE_ALPHA;
    public static final int TYPE_UPPERCASE_ALPHA = 0x04;
    public static final int TYPE_UPPERCASE_ALPHANUMERIC = TYPE_NUMERIC + TYPE_UPPERCASE_ALPHA;
    public static final int TYPE_LOWERCASE_ALPHA = 0x08;
    public static final int TYPE_LOWERCASE_ALPHANUMERIC = TYPE_NUMERIC + TYPE_LOWERCASE_ALPHA;
    public static final int TYPE_NON_ALPHANUMERIC = 0x10;
    public static final int TYPE_PRINTABLE = TYPE_ALPHANUMERIC + TYPE_NON_ALPHANUMERIC;
    public static final int TYPE_SPACE = 0x20;
    public static final int TYPE_ANY = TYPE_PRINTABLE + TYPE_SPACE;

    // bit definitions for representing the type of the beginning characters in a random string
    public static final int BEGIN_TYPE_ANY = -1;
    /**
     * BEGIN_TYPE_ANY is -1, all bits set, and is tested by equality rather than as a mask.
     */
    public static final int BEGIN_TYPE_ALPHA = 0x01;
    public static final int BEGIN_TYPE_UPPERCASE_ALPHA = 0x02;
    public static final int BEGIN_TYPE_LOWERCASE_ALPHA = 0x04;
    public static final int BEGIN_TYPE_NUMERIC = 0x08;

    /**
     * getRandomChar treats these as one pool in declaration order. LIST_ALPHA already holds both
     * cases, so it overlaps the upper and lower lists.
     */
    private static final String LIST_NUMERIC = "0123456789";
    private static final String LIST_ALPHA = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LIST_UPPERCASE_ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String LIST_LOWERCASE_ALPHA = "abcdefghijklmnopqrstuvwxyz";
    private static final String LIST_NON_ALPHANUMERIC = "~!@#$%^&*()-_=+[{]}|;:,<.>/?'\"\\";
    private static final String LIST_SPACE = " ";

    // most recently created random number generator
    static private Random random = null;
    
    // Returns a random character corresponding to the type(s)
    // type is defined using bit flags defined in TYPE_*
    public static char getRandomChar(int type, char[] chars) {
        // start with an index of 0, and keep incrementing them
        int index = 0;
        
        int temp = (type & TYPE_NUMERIC);
        
        // Each set bit adds its whole list to the pool size, and bits outside TYPE_ANY are
        // ignored. Combining TYPE_ALPHA with TYPE_UPPERCASE_ALPHA puts the uppercase letters in
        // the pool twice, so they are drawn twice as often.
        if ((type & TYPE_NUMERIC) == TYPE_NUMERIC) {
            index += LIST_NUMERIC.length();
        }
        if ((type & TYPE_ALPHA) == TYPE_ALPHA) {
            index += LIST_ALPHA.length();
        }
        if ((type & TYPE_UPPERCASE_ALPHA) == TYPE_UPPERCASE_ALPHA) {
            index += LIST_UPPERCASE_ALPHA.length();
        }
        if ((type & TYPE_LOWERCASE_ALPHA) == TYPE_LOWERCASE_ALPHA) {
            index += LIST_LOWERCASE_ALPHA.length();
        }
        if ((type & TYPE_NON_ALPHANUMERIC) == TYPE_NON_ALPHANUMERIC) {
            index += LIST_NON_ALPHANUMERIC.length();
        }
        if ((type & TYPE_SPACE) == TYPE_SPACE) {
            index += LIST_SPACE.length();
        }

        // chars extends the pool after the built-in lists, so type may be 0 when chars is
        // non-empty.
        if (chars != null) {
        	index += chars.length;
        }
        
        // An empty pool, with no known bit and chars null or empty, is rejected here rather than
        // passed on as an empty range.
        if (index == 0) {
            throw new IllegalArgumentException("getRandomChar: Invalid type " + type);
        }
        
        // index should now be the maximum index available, so
        // set index to be a random integer between 0 and index 
        // so that we can just set character to be index into one of the character lists
        index = getRandomInt(0, (index - 1));
        
        // The pool is the chosen lists laid end to end in the fixed order numeric, alpha,
        // uppercase, lowercase, other, space, then chars, and this walk must keep the same order
        // as the summing above. For TYPE_ALPHANUMERIC the pool is 10 + 52 = 62, so a draw of 15
        // skips the 10 digits and returns LIST_ALPHA.charAt(5), which is 'f'.
        if ((type & TYPE_NUMERIC) == TYPE_NUMERIC) {
            if (index < LIST_NUMERIC.length()) {
                return LIST_NUMERIC.charAt(index);
            } else {
                // update index so that it corresponds to a position in the
                // next list (TYPE_ALPHA), so get a character from that list!
                index -= LIST_NUMERIC.length();
            }
        }
        
        if ((type & TYPE_ALPHA) == TYPE_ALPHA) {
            if (index < LIST_ALPHA.length()) {
                return LIST_ALPHA.charAt(index);
            } else {

                index -= LIST_ALPHA.length();
            }
        }

        if ((type & TYPE_UPPERCASE_ALPHA) == TYPE_UPPERCASE_ALPHA) {
            if (index < LIST_UPPERCASE_ALPHA.length()) {
                return LIST_UPPERCASE_ALPHA.charAt(index);
            } else {
                
                index -= LIST_UPPERCASE_ALPHA.length();
            }
        }         
        if ((type & TYPE_LOWERCASE_ALPHA) == TYPE_LOWERCASE_ALPHA) {
            if (index < LIST_LOWERCASE_ALPHA.length()) {
                return LIST_LOWERCASE_ALPHA.charAt(index);
            } else {
                
                index -= LIST_LOWERCASE_ALPHA.length();
            }
        }          
        if ((type & TYPE_NON_ALPHANUMERIC) == TYPE_NON_ALPHANUMERIC) {
            if (index < LIST_NON_ALPHANUMERIC.length()) {
                return LIST_NON_ALPHANUMERIC.charAt(index);
            } else {
                
                index -= LIST_NON_ALPHANUMERIC.length();
            }
        }
        if ((type & TYPE_SPACE) == TYPE_SPACE) {
            if (index < LIST_SPACE.length()) {
                return LIST_SPACE.charAt(index);
            } else {
                
                index -= LIST_SPACE.length();
            }
        }
        
        if (chars != null) {
        	if (index < chars.length) {
        		return chars[index];
        	}
        }
        
        // should NEVER get this far -- throw an exception if that happens
        throw new IllegalArgumentException("Could not index to find a character");
    }
    
    public static char getRandomChar(int type) {
    	return getRandomChar(type, null);
    }
    
    // Returns a random string corresponding to the type(s) and of length 
    // indicated by the length parameter
    // type is defined using bit flags defined in TYPE_*
    public static String getRandomString(int beginType, int type, char[] chars, int length) {
        // length 0 returns "" even when beginType is invalid, since the begin type is checked only
        // below.
        if (length == 0) {
            return "";
        }
        
        StringBuffer sb = new StringBuffer(length);
        
        int beginIndex = 0;
        
        // if beginning character is to be of a specific format, 
        // set up the first character of the string accordingly
        if (beginType != BEGIN_TYPE_ANY) {
            int stringType = 0;
            
            // convert beginning type into a string type
            if ((beginType & BEGIN_TYPE_ALPHA) == BEGIN_TYPE_ALPHA) {
                stringType |= TYPE_ALPHA;
            }
            if ((beginType & BEGIN_TYPE_UPPERCASE_ALPHA) == BEGIN_TYPE_UPPERCASE_ALPHA) {
                stringType |= TYPE_UPPERCASE_ALPHA;
            }
            if ((beginType & BEGIN_TYPE_LOWERCASE_ALPHA) == BEGIN_TYPE_LOWERCASE_ALPHA) {
                stringType |= TYPE_LOWERCASE_ALPHA;
            }
            if ((beginType & BEGIN_TYPE_NUMERIC) == BEGIN_TYPE_NUMERIC) {
                stringType |= TYPE_NUMERIC;
            }
            
            // A beginType other than BEGIN_TYPE_ANY with none of the four bits is rejected.
            if (stringType == 0) {
                throw new IllegalArgumentException("Begin Type " + beginType + " is not valid");
            }
            
            // The first character comes only from the begin type, without chars, and it counts
            // toward length, so length 1 gives just this character.
            sb.append(getRandomChar(stringType, null));
            beginIndex = 1;
        }
        
        for (int i = beginIndex; i < length; i++) {
            sb.append(getRandomChar(type, chars));
        }    
        return sb.toString();
    }
    
    public static String getRandomString(int beginType, int type, int length) {
    	return getRandomString(beginType, type, null, length);
    }
    
    public static String getRandomString(int type, int length) {
    	return getRandomString(BEGIN_TYPE_ANY, type, null, length);
    }
    
    public static boolean getRandomBoolean() {
        random = new Random();
        int retval = random.nextInt();
        // % keeps the sign, so a negative odd draw gives -1; comparing with 0 treats both signs
        // alike.
        return ((retval % 2) == 0);
    }

}
