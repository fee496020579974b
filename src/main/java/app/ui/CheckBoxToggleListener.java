/*
 * Turns selecting a tree row into a toggle of the JCheckBox held in that row's node. Each newly
 * added path flips an enabled box, then is removed from the owner's tree selection and repainted,
 * so the row never stays selected and a second click fires a new event.
 */
package app.ui;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CheckBoxToggleListener implements TreeSelectionListener {

    final SelectionDialog2 owner;

    private CheckBoxToggleListener(SelectionDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        Messages2[] flags = WindowHelper.getFlags();
        TreePath[] paths = evt.getPaths();
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            try {
                // Removals this listener triggers itself arrive as non-added paths and are
                // skipped, so a box is not flipped twice.
                if (evt.isAddedPath(i)) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                    Object obj = node.getUserObject();
                    if (obj instanceof JCheckBox) {
                        JCheckBox checkbox = (JCheckBox) obj;
                        if (checkbox.isEnabled()) {
                            checkbox.setSelected(!checkbox.isSelected());
                        }
                    }
                    SelectionDialog2.getTree(owner).removeSelectionPath(paths[i]);
                    SelectionDialog2.getTree(owner).repaint();
                }
            } catch (Exception ex) {
                // ignored
            }
            // When getFlags returned null, only the first path is handled.
            if (flags == null) {
                break;
            }
        }
    }

    CheckBoxToggleListener(SelectionDialog2 owner, ChartScrollPane wrapper) {
        this(owner);
    }
}
