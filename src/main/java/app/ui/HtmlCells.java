package app.ui;

/**
 * Writes one table cell value to an HTML table row: a grade in its colours,
 * anything else as its text, nothing as an empty cell.
 */
class HtmlCells {

   private HtmlCells() {
   }

   static void writeCell(HtmlWriter writer, Object value) {
      if (value == null) {
         writer.writeFillText("");
         return;
      }
      if (value instanceof Grade) {
         Grade grade = (Grade) value;
         writer.writeStyledText(grade.toString(), grade.getFillColor(), grade.getTextColor());
         return;
      }
      writer.writeFillText(value.toString());
   }

   static void write(HtmlWriter writer, Object value) {
      writeCell(writer, value);
   }
}
