/*
 * Turns selecting a node of a SelectionDialog3's tree into a toggle of the JCheckBox stored as
 * that node's user object, skipping disabled boxes. Only newly added paths count.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Toggles the check box of a node of a SelectionDialog3's tree when the node is clicked. */
class TreeSelectionHandler4 implements TreeSelectionListener {
  final SelectionDialog3 owner;

  TreeSelectionHandler4(SelectionDialog3 owner, SyntheticTagC marker)
  {
    this.owner = owner;
  }

  @Override
  public void valueChanged(TreeSelectionEvent event)
  {
    TreePath[] paths = event.getPaths();
    if (paths == null)
    {
      return;
    }
    for (int i = 0; i < paths.length; i++)
    {
      // Removed paths are skipped, so the deselection below, which fires this listener again,
      // toggles nothing.
      if (event.isAddedPath(i))
      {
        Object value = ((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject();
        if (value instanceof JCheckBox)
        {
          JCheckBox checkBox = (JCheckBox)value;
          if (checkBox.isEnabled())
          {
            checkBox.setSelected(!checkBox.isSelected());
          }
        }
        // Clearing the selection at once lets a second click on the same node register as a new
        // selection.
        SelectionDialog3.getTree(owner).removeSelectionPath(paths[i]);
        SelectionDialog3.getTree(owner).repaint();
      }
    }
  }
}
