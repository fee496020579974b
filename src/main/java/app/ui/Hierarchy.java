package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A named hierarchy of groups over the checklist fields, scored per category and variant. */
public class Hierarchy {
   private final String name;
   private final List<TreeItem> items = new ArrayList<>();

   public Hierarchy(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   /** The top items of the hierarchy. */
   public List<TreeItem> getItems() {
      return items;
   }
}
