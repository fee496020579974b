/*
 * Holds the build timestamp as text, as a LocalDateTime and as epoch milliseconds, all set once
 * when the class loads. The static block unpacks two strings: the first is the date pattern and
 * the second is the build date text. The date is parsed from them, and the milliseconds are
 * derived through toEpochMillis. fromEpochMillis is the reverse conversion, and both use the
 * system default time zone.
 */
package app.ui;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class BuildInfo {
   public static final String buildDateText;
   public static final LocalDateTime buildDate;
   public static final long buildTimeMillis;

   // Decodes the date pattern and the build date text, then derives the build time from them
   static {
       String[] decoded = new String[2];
       int count = 0;
       String source = "";
       int sourceLength = ""
               .length();
       char chunkLength = '\u0013';
       int pos = -1;

       // Each pass takes chunkLength chars after pos and XORs each char with 2 ^ mask, where mask
       // cycles through seven values by index modulo 7. The char after the chunk gives the next
       // chunk's length.
       while (sourceLength > 0) {
           pos++;
           char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
           int index = 0;
           do {
               int mask;
               switch (index % 7) {
                   case 0:
                       mask = 112;
                       break;
                   case 1:
                       mask = 46;
                       break;
                   case 2:
                       mask = 71;
                       break;
                   case 3:
                       mask = 64;
                       break;
                   case 4:
                       mask = 48;
                       break;
                   case 5:
                       mask = 39;
                       break;
                   default:
                       mask = 87;
                       break;
               }
               chars[index] = (char) (chars[index] ^ (2 ^ mask));
               index++;
           } while (index < chars.length);

           decoded[count++] = new String(chars).intern();

           if ((pos += chunkLength) < sourceLength) {
               chunkLength = source.charAt(pos);
               continue;
           }
           break;
       }

       buildDateText = decoded[1];
       // With no date text, the date stays null instead of throwing from parse.
       buildDate = buildDateText == null ? null : LocalDateTime.parse(buildDateText, DateTimeFormatter.ofPattern(decoded[0]));
       // Zero stands for "no build date" when parsing produced nothing.
       buildTimeMillis = buildDate == null ? 0L : toEpochMillis(buildDate);
   }

   public static long toEpochMillis( LocalDateTime datetime ) {
      // Interprets the local time in the system default zone, so the same text gives different
      // millis on machines in different zones.
      return datetime.atZone( ZoneId.systemDefault() ).toInstant().toEpochMilli();
   }

   public static LocalDateTime fromEpochMillis( long millis ) {
      return LocalDateTime.ofInstant( Instant.ofEpochMilli( millis ), ZoneId.systemDefault() );
   }
}
