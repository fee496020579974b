package app.ui;

import java.util.Set;

/** Which fields of the catalogue are written for one category: all of them, or the chosen ones. */
public class CategoryFilter {
   private final Category category;
   private final Catalog2 catalog;
   private Set<?> fields;

   private CategoryFilter(Category category, Catalog2 catalog) {
      this.category = category;
      this.catalog = catalog;
   }

   public static CategoryFilter forCategory(Category category, Catalog2 catalog) {
      return new CategoryFilter(category, catalog);
   }

   public Category getCategory() {
      return category;
   }

   /** Limits the filter to the given fields; null for all fields. */
   public void setFields(Set<?> fields) {
      this.fields = fields;
   }

   public boolean includes(Field field) {
      return field != null && catalog.getFields().contains(field) && (fields == null || fields.isEmpty() || fields.contains(field));
   }
}
