/*
 * Renders cells for the selection dialog's tree: a node holding a Person appears as a check box,
 * ticked when the owner dialog's selection contains that person, and any other node as a plain
 * label. A single label and a single check box are created in the constructor with the
 * look-and-feel colors and reused for every cell, so each call sets their text and state again
 * before returning one of them.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer3 implements TreeCellRenderer {
   private final JLabel label;
   private final JCheckBox checkBox;
   final SelectionDialog owner;

   TreeNodeRenderer3(SelectionDialog selectionDialog) {
      boolean bl = TreeTabPanel.buildRightPanel();
      this.owner = selectionDialog;
      this.label = new JLabel();
      this.label.setOpaque(true);
      this.label.setBackground(LookAndFeelConfig.getBackgroundColor());
      this.label.setForeground(LookAndFeelConfig.getForegroundColor());
      this.checkBox = new JCheckBox();
      this.checkBox.setOpaque(true);
      this.checkBox.setBackground(LookAndFeelConfig.getBackgroundColor());
      this.checkBox.setForeground(LookAndFeelConfig.getForegroundColor());
      if (Messages2.getInstance() == null) {
         TreeTabPanel.setInitialized(bl ^ true);
      }
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      try {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
         Object userObject = node.getUserObject();
         if (userObject instanceof Person) {
            Person person = (Person)userObject;
            this.checkBox.setSelected(SelectionDialog.getSelected(this.owner).contains(person));
            this.checkBox.setText(value.toString());
            return this.checkBox;
         }
      } catch (Exception e) {
         Log.error((Object)e);
      }

      this.label.setText(value.toString());
      return this.label;
   }
}
