/*
 * Builds a tree that mirrors a Topic hierarchy, keeping only expandable children and wrapping each
 * of them in its own node. Construction walks the whole subtree eagerly through the constructor
 * and addChild. toString shows the item's own text, or a fixed label when the item is null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TreeNode2 {

   private static final String nullText;

   static {
      nullText = decode("", 61);
   }

   private static String decode(String chunk, int seed) {
      char[] chars = chunk.toCharArray();
      int index = 0;
      if (chars.length > 0) do {
         int key;
         switch (index % 7) {
            case 0:
               key = 64;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 3;
               break;
            case 3:
               key = 48;
               break;
            case 4:
               key = 93;
               break;
            case 5:
               key = 104;
               break;
            default:
               key = 97;
               break;
         }
         chars[index] = (char) (chars[index] ^ (seed ^ key));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   private final Topic item;
  
   private final List<TreeNode2> children;

   TreeNode2(final Topic item) {
      this.children = new ArrayList<TreeNode2>();
      this.item = item;
      // A null item gives a node with no children.
      if (item != null)
         for (ColumnNames ch : item.getChildren())
            addChild(ch);
   }

   public void addChild(final ColumnNames ch) {
      // Non-expandable children are dropped; expandable ones are cast to Topic, so an expandable
      // child of another type throws ClassCastException.
      if (ch.isExpandable()) {
         children.add(new TreeNode2((Topic) ch));
      }
   }

   public Topic getItem() {
      return item;
   }

   /**
    * Returns the live list, so changes a caller makes also alter this node's children.
    */
   public List<TreeNode2> getChildren() {
      return children;
   }

   @Override
   public String toString() {
      if (this.item == null)
         return nullText;
      return item.toString();
   }
}
