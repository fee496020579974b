/*
 * Renders each CollectionTree node with one shared transparent JCheckBox labelled by its user
 * object. An Entity stands for itself, a CategoryNode for the collection in the tree's group
 * cache, and any other node for all the tree's items; the box is ticked when that collection is
 * non-empty and wholly selected.
 */
package app.ui;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Draws each node of a collection tree as a check box, ticked when all the entities below it are selected. */
class TreeRenderer22 implements TreeCellRenderer {
   private final CollectionTree tree;
   private final JCheckBox checkBox = new JCheckBox();

   TreeRenderer22(CollectionTree tree) {
      this.tree = tree;
      checkBox.setOpaque(false);
   }

   @Override
   public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) {
      Object item = ((DefaultMutableTreeNode) value).getUserObject();
      Collection items;
      if (item instanceof Entity) {
         items = Collections.singleton(item);
      } else if (item instanceof CategoryNode) {
         // A category missing from the cache gives null, which leaves the box unticked.
         items = (Collection) CollectionTree.groupCacheOf(tree).get(item);
      } else {
         items = CollectionTree.allItemsOf(tree);
      }
      checkBox.setText(String.valueOf(item));
      checkBox.setSelected(items != null && !items.isEmpty() && CollectionTree.selectedOf(tree).containsAll(items));
      return checkBox;
   }
}
