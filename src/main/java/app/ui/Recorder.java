package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Notes the catalogues a category's curve was built from, for the log and for later checks. */
class Recorder {
   private final Category3 category;
   private final Set<String> books = new LinkedHashSet<>();

   Recorder(Category3 category) {
      this.category = category;
   }

   void record(Group4 book) {
      if (book != null) {
         books.add(book.getName());
      }
   }

   /** True if the catalogue of the given name was used. */
   boolean lookup(String key) {
      return books.contains(key);
   }

   @Override
   public String toString() {
      return category.getName() + ": " + String.join(", ", books);
   }
}
