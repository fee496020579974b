package app.ui;

/** A note written on a checklist field or hierarchy item. */
public final class Note {
   private final String text;

   public Note(String text) {
      this.text = text;
   }

   public String getText() {
      return text;
   }

   @Override
   public String toString() {
      return text == null ? "" : text;
   }
}
