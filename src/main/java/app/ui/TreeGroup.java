package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A group of a hierarchy; its score is the share of its fields that are available. */
public class TreeGroup extends TreeItem {
   private final List<TreeItem> children = new ArrayList<>();

   public TreeGroup(String name) {
      super(name, null);
   }

   public List<TreeItem> getChildren() {
      return children;
   }

   public void add(TreeItem item) {
      children.add(item);
   }

   private void collectFields(List<Field> fields) {
      for (TreeItem child : children) {
         if (child instanceof TreeGroup) {
            ((TreeGroup) child).collectFields(fields);
         } else if (child.getField() != null) {
            fields.add(child.getField());
         }
      }
   }

   /**
    * The share (0 to 1) of the group's fields that are available in the variant, among those with a known
    * state; -1 without fields, -3 when no field has a state yet, -2 when no state is known.
    */
   public double computeScore(ScoreEvaluator evaluator, Variant variant) {
      List<Field> fields = new ArrayList<>();
      collectFields(fields);
      if (fields.isEmpty()) {
         return -1.0;
      }
      int known = 0;
      int available = 0;
      boolean anySet = false;
      for (Field field : fields) {
         Status state = field.getState(evaluator.getCategory(), variant);
         if (state == Status.VOID) {
            continue;
         }
         anySet = true;
         if (state == Status.UNKNOWN) {
            continue;
         }
         known++;
         if (state == Status.AVAILABLE) {
            available++;
         }
      }
      if (!anySet) {
         return -3.0;
      }
      if (known == 0) {
         return -2.0;
      }
      return (double) available / known;
   }
}
