package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of an extra: a title and its entries, read from one text.
 */
public class ListExtra {
   private final String title;
   private final List<String> entries;

   private ListExtra(String title, List<String> entries) {
      this.title = title;
      this.entries = entries;
   }

   /** The list of the entries the text names, or null when it names none. */
   public static ListExtra of(String title, String text) {
      if (text == null || text.trim().isEmpty()) {
         return null;
      }
      List<String> entries = new ArrayList<String>();
      for (String entry : StringSplitter.split(text)) {
         if (entry != null && !entry.trim().isEmpty()) {
            entries.add(entry.trim());
         }
      }
      if (entries.isEmpty()) {
         return null;
      }
      return new ListExtra(title == null ? "" : title, Collections.unmodifiableList(entries));
   }

   @Override
   public String toString() {
      return title.isEmpty() ? String.join(", ", entries) : title + ": " + String.join(", ", entries);
   }
}
