/*
 * Renders each SelectionTree2 node with one shared transparent JCheckBox, labelled by the node's
 * user object and ticked when the node's items are non-empty and all in the tree's selection. A
 * ProjectNode stands for its leaf items, a Collapsible for its group items, and any other node,
 * such as the root, for all of the tree's items.
 */
package app.ui;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Draws each node of a selection tree as a check box, ticked when all the items below it are selected. */
class TreeRenderer2 implements TreeCellRenderer {
   private final SelectionTree2 tree;
   /**
    * Reused for every row, so each call resets both text and tick.
    */
   private final JCheckBox checkBox = new JCheckBox();

   TreeRenderer2(SelectionTree2 tree) {
      this.tree = tree;
      checkBox.setOpaque(false);
   }

   @Override
   public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) {
      Object item = ((DefaultMutableTreeNode) value).getUserObject();
      Collection items;
      if (item instanceof ProjectNode) {
         items = SelectionTree2.leafItemsOf(tree, (ProjectNode) item);
      } else if (item instanceof Collapsible) {
         items = SelectionTree2.groupItemsOf(tree, (Collapsible) item);
      } else {
         items = SelectionTree2.itemsOf(tree);
      }
      checkBox.setText(String.valueOf(item));
      checkBox.setSelected(!items.isEmpty() && SelectionTree2.selectedOf(tree).containsAll(items));
      return checkBox;
   }
}
