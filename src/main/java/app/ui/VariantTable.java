package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The variants of a scenario: the default one and the named ones, in their order. */
public class VariantTable {
   private final List<Variant> named = new ArrayList<>();

   public void add(Variant variant) {
      if (variant != null && variant != Variant.DEFAULT && !named.contains(variant)) {
         named.add(variant);
      }
   }

   public List<Variant> getNamed() {
      return new ArrayList<>(named);
   }

   /** The default variant first, then the named ones. */
   public List<Variant> getAll() {
      List<Variant> all = new ArrayList<>();
      all.add(Variant.DEFAULT);
      all.addAll(named);
      return all;
   }

   /** The variant of that name (in any case); an empty name is the default variant. */
   public Variant find(String name) {
      if (name == null || name.trim().isEmpty()) {
         return Variant.DEFAULT;
      }
      for (Variant variant : named) {
         if (name.trim().equalsIgnoreCase(variant.getName())) {
            return variant;
         }
      }
      return null;
   }

   /** The variants shown for a hierarchy: the default one and the named ones that are not hidden. */
   public List<Variant> forHierarchy(Hierarchy hierarchy) {
      List<Variant> result = new ArrayList<>();
      result.add(Variant.DEFAULT);
      for (Variant variant : named) {
         if (!variant.isHidden()) {
            result.add(variant);
         }
      }
      return result;
   }
}
