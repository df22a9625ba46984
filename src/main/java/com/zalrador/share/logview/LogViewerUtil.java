package com.zalrador.share.logview;

public class LogViewerUtil {

   // These characters map to symbols for which it is appropriate to create a line break.
   private static final char[] breaks = { ' ', '.', '_', '/', '@', ';', ':', '\\', '-' };

   /**
    * Return at most numChars from the end of the <code>field</code> string.
    */
   public static String showEnd( String field, int numChars ) {
      // A null or empty field yields "". numChars must not be negative, or substring is given a
      // start past the end and throws.
      String result = "";
      if( field != null && field.length() > 0 ) {
         if( field.length() > numChars ) {
            // E.g. "abcdef" with numChars 4 gives first = 2, so the result is "cdef".
            int first = field.length() - numChars;
            result = field.substring( first, field.length() );
         } else {
            result = field;
         }
      }
      return result;
   }

   /**
    * Return at most numChars from the beginning of the <code>field</code> string.
    */
   public static String showStart( String field, int numChars ) {
      String result = "";
      if( field != null && field.length() > 0 ) {
         if( field.length() > numChars ) {
            result = field.substring( 0, numChars );
         } else {
            result = field;
         }
      }
      return result;
   }

   /**
    * wrap( ) takes the <code>field</code> string and inserts a space after each
    * break point so that the field can be wrapped within the specified number of
    * characters/columns.
    * @param field is a string of arbitrary length
    * @param numChars specifies the number of columns that each wrapped piece should span
    * @return the field with a space inserted after each break point, or an empty string for null
    */
   public static String wrap( String field, int numChars ) {

      StringBuffer buf = new StringBuffer();
      boolean foundOne = false;
      boolean done = false;
      int lastBreak = 0;
      int limit = numChars; // indicates the index beyond which a break must be inserted.

      if( field != null && field.length() > numChars ) {

         /*
          * This loop works by identifying the latest possible break point and working
          * backwards from there to find a character that's suitable for breaking.
          */
         while( !done && field.length() > numChars ) {

            foundOne = false; // signifies that we found a break anywhere.
            for( int i = 0; i < breaks.length; i++ ) {
               // Symbols are tried in the order of breaks, so the first symbol found at index
               // 1..limit-1 wins, not the latest break overall. Index 0 is rejected so no piece is
               // empty. limit never changes, so it always applies to the remaining text.
               int nextBreak = field.lastIndexOf( breaks[i], limit - 1 );
               if( nextBreak > 0 ) {
                  field = breakHere( buf, field, nextBreak );
                  done = doneYet( field, limit );
                  foundOne = true;
                  break; // look no further -- we're done with this symbol.
               }
            }

            // If the field exceeds limit again, but we can't find any suitable break character,
            // just break in place.
            if( !done && !foundOne ) {
               // Breaking at limit-1 makes the piece exactly limit chars. E.g. "abcdefgh" with
               // numChars 4 gives "abcd efgh". numChars must be at least 1, or nothing is cut and
               // the loop never ends.
               field = breakHere( buf, field, limit - 1 );
               done = doneYet( field, limit );
            }
         }
         buf.append( field );

      } else { // the field is already short enough, or is null.

         if( field == null ) {
            buf.append( "" );
         } else {
            buf.append( field );
         }
      }

      return buf.toString();
   }

   private static String breakHere( StringBuffer buf, String field, int nextBreak ) {
      // The piece keeps its break character, followed by the inserted space.
      buf.append( field.substring( 0, nextBreak + 1 ) + " " );
      field = field.substring( nextBreak + 1 );
      return field;
   }

   private static boolean doneYet( String field, int limit ) {
      return limit > field.length();
   }

}
