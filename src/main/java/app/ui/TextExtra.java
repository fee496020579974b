package app.ui;

/**
 * A note of an extra: a title and its text.
 */
public class TextExtra {
   private final String title;
   private final String text;

   private TextExtra(String title, String text) {
      this.title = title;
      this.text = text;
   }

   /** The note, or null when there is no text. */
   public static TextExtra of(String title, String text) {
      if (text == null || text.trim().isEmpty()) {
         return null;
      }
      return new TextExtra(title == null ? "" : title, text.trim());
   }

   public String getTitle() {
      return title;
   }

   public String getText() {
      return text;
   }

   @Override
   public String toString() {
      return title.isEmpty() ? text : title + ": " + text;
   }
}
