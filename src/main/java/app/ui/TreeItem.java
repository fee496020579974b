package app.ui;

/** An item of a hierarchy: a group of items, or a leaf that stands for a checklist field. */
public class TreeItem implements Rateable {
   private final String name;
   private final Field field;

   public TreeItem(String name, Field field) {
      this.name = name;
      this.field = field;
   }

   @Override
   public String getName() {
      return name;
   }

   public Field getField() {
      return field;
   }

   /** This item as a group, or null for a leaf. */
   public TreeGroup asGroup() {
      return this instanceof TreeGroup ? (TreeGroup) this : null;
   }

   @Override
   public String toString() {
      return name;
   }
}
