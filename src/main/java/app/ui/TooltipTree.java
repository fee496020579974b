/*
 * A tree whose tooltip for a row comes from the NodeLabel held as that node's user object, with no
 * tooltip where none applies.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class TooltipTree extends JTree {
   final TreeBuilder2 owner;

   TooltipTree(TreeBuilder2 builder, TreeNode node) {
      super(node);
      this.owner = builder;
   }

   @Override
   public String getToolTipText(MouseEvent event) {
      // A null path where no row lies under the mouse, or a node or user object of another type,
      // throws here and becomes a null tooltip.
      try {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.getPathForLocation(event.getX(), event.getY()).getLastPathComponent();
         return ((NodeLabel)node.getUserObject()).getToolTip();
      } catch (Exception e) {
         return null;
      }
   }
}
