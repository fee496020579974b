/*
 * A grade for special levels given as plain ints rather than scores. Level -2 gets a formatted,
 * translated label and the accent fill. Other negative levels get an empty label, and zero or more
 * gets a fixed label; both of these fill white. Text is always black, and every instance shares
 * one two-color palette.
 */
package app.ui;

import java.awt.Color;

class SpecialTier extends Grade {

  private static final Color[] colors;

  private final int level;

  SpecialTier(int special) {
    this.level = special;
  }

  @Override
  public String toString() {
    if (level == -2){
      // strings[2] is the format pattern and strings[1] the text translated into it.
      return Messages2.format(strings[2], Messages2.translate(strings[1]));
    } else if (level < 0){
      return "";
    }else{
      return strings[0];
    }
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public String getRangeLabel() {
    return "";
  }

  @Override
  public Color[] getPalette() {
    // Returns the shared array itself, so a caller that changes it changes it for every instance.
    return colors;
  }

  @Override
  public Color getTextColor() {
    return Color.BLACK;
  }

  @Override
  public Color getFillColor() {
    if (level == -2) {
      return Messages2.accentColor;
    } else {
      return Color.WHITE;
    }
  }

  private static final String[] strings;

  static {
    // decodes the XOR-masked string table; after each chunk comes the length of the next one
    String[] DECRYPTED_ARRAY = new String[3];
    int GENERATED_INDEX = 0;
    String ENCRYPTED_STRING = "";
    int stringLength = ENCRYPTED_STRING.length();
    int i = -1;
    char ENCRYPTED_CHAR = 3;
    int key = 41;
    while (stringLength > 0) {
      i += 1;
      String EXTRACTED_STRING = ENCRYPTED_STRING.substring(i, i + ENCRYPTED_CHAR);
      char[] DECRYPTED_CHAR_ARRAY = EXTRACTED_STRING.toCharArray();
      int d = 0;
      do {
        DECRYPTED_CHAR_ARRAY[d] = (char) (DECRYPTED_CHAR_ARRAY[d] ^ (key ^ switch (d % 7) {
          case 0 -> 74;
          case 1 -> 65;
          case 2 -> 15;
          case 3 -> 16;
          case 4 -> 65;
          case 5 -> 121;
          default -> 41;
        }));
        d++;
      } while (d < DECRYPTED_CHAR_ARRAY.length);
      DECRYPTED_ARRAY[GENERATED_INDEX++] = new String(DECRYPTED_CHAR_ARRAY).intern();
      i += ENCRYPTED_CHAR;
      // The character after each chunk gives the next chunk's length; once none is left, the loop
      // ends.
      if (i < stringLength) {
        ENCRYPTED_CHAR = ENCRYPTED_STRING.charAt(i);
        continue;
      }
      break;
    }
    strings = DECRYPTED_ARRAY;
    colors = new Color[]{Color.BLACK, new Color(255,255,255)};
  }
}
