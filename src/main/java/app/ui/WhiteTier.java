/*
 * A ColorGrade for a given level that always fills white and shows one fixed label, built once in
 * the static initializer from a masked character string.
 */
package app.ui;

import java.awt.Color;

final class WhiteTier extends ColorGrade {

  WhiteTier(int level) {
    super(level, null);
  }

  private final static String label2;
  @Override
  public Color getFillColor() {
    return Color.WHITE;
  }

  static {
    // decodes the XOR-masked label
    String s = "";
    char[] chars = s.toCharArray();
    int pos = 0;
    int key = 91;
    if (chars.length > 0) do {
      chars[pos] = (char) (chars[pos] ^ ((key ^ (pos % 7 == 0 ? 111 : pos % 7 == 1 ? 103 : pos % 7 == 2 ? 48 : pos % 7 == 3 ? 55 : pos % 7 == 4 ? 21 : pos % 7 == 5 ? 64 : 87))));
      pos += 1;
    } while (chars.length > pos);
    label2 = new String(chars).intern();
  }

  @Override
  public String toString() {
    return label2;
  }

}
