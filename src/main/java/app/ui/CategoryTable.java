package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The categories below a root category, found by name. */
public class CategoryTable {
   private final Category root;

   public CategoryTable(Category root) {
      this.root = root;
   }

   /** Every category below the root, depth first. */
   public List<Category> getAll() {
      List<Category> result = new ArrayList<>();
      collect(root, result);
      return result;
   }

   private static void collect(Category parent, List<Category> result) {
      for (Category child : parent.getChildren()) {
         result.add(child);
         collect(child, result);
      }
   }

   /** The category of that name (in any case), or null. */
   public Category find(String name) {
      if (name == null) {
         return null;
      }
      for (Category category : getAll()) {
         if (name.trim().equalsIgnoreCase(category.getName())) {
            return category;
         }
      }
      return null;
   }
}
