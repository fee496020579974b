/*
 * Holds a paper format's name, kind, code, column and row counts, and its size converted from
 * centimetres to points.
 */
package app.ui;

public class PaperSize {
  final String name;

  final String kind;

  final int points;

  final String code;

  final int columnCount;

  final int rowCount;

  public PaperSize(double cm, int width, int height, String title, String kind, String code) {
    // 72 points per inch over 2.54 cm per inch, rounded: 21.0 cm gives 1512 / 2.54 = 595.27,
    // stored as 595.
    this.points = ((int)Math.round(cm * 72.0D / 2.54D));
    this.columnCount = width;
    this.rowCount = height;
    this.name = title;
    this.kind = kind;
    this.code = code;
  }
}
