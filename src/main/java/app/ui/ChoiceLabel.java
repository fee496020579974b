/*
 * Builds a display label from a type code and a number, and derives a short key from the resulting
 * text. Type 0 looks the text up by a message key that ends with the number, type 1 formats a
 * message with the number passed twice, and any other type throws IllegalArgumentException.
 * toString returns the full text and getKey returns the short key.
 */
package app.ui;

public class ChoiceLabel {

   private final String text;
   private final String key;
   private final Alignment owner;

   ChoiceLabel(int type, int value, Alignment owner) {
      this.owner = owner;
      switch (type) {
         case 0:
            text = Messages2.get(messages[2] + value);
            break;
         case 1:
            text = Messages2.format(messages[1], value, value);
            break;
         default:
            throw new IllegalArgumentException(messages[0] + type);
      }
      this.key = shortName(text);
   }

   public String getKey() { return key; }

   @Override
   public String toString() { return text; }

   // Text before the first '-', or the upper-cased first letter when there is none
   private String shortName(String s) {
      // For example, "Ab - long name" gives "Ab" and "word" gives "W"; empty text makes
      // substring(0, 1) throw StringIndexOutOfBoundsException.
      int p = s.indexOf('-');
      return p < 0 ? s.substring(0, 1).toUpperCase() : s.substring(0, p).trim();
   }


   private static final java.lang.String[] messages;

   // Decodes the packed string table
   static {
      // Each segment is XORed with a key that cycles every seven characters, and the character
      // after a segment gives the length of the next one.
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int segmentLength = 9;
      int pos = -1;
      while (packed.length() > 0) {
         pos++;
         char[] cs = packed.substring(pos, pos + segmentLength).toCharArray();
         for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (66 ^ switch (i % 7) { case 0 -> 2; case 1 -> 65; case 2 -> 48; case 3 -> 94; case 4 -> 40; case 5 -> 126; default -> 80; }));
         }
         decoded[count++] = new String(cs).intern();
         pos += segmentLength;
         if (pos >= packed.length()) break;
         segmentLength = packed.charAt(pos);
      }
      messages = decoded;
   }
}
