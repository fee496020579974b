/*
 * Copies the selected project item in the device window's tree. The action starts enabled only
 * when the window is not read-only. When run, it checks the device's session, the selection and
 * the item, then inserts the copy as the next sibling of the original. It then runs the window's
 * execute and selects the copy.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Puts a copy of the selected item right after it in the item tree. */
class DuplicateAction extends AbstractAction {
    private final DeviceWindow owner;

    DuplicateAction(DeviceWindow owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        setEnabled(!DeviceWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens unless the session of the window's device passes Session.isSafe.
        if (!Session.isSafe(DeviceWindow.getDevice(owner))) {
            return;
        }
        TreePath path = DeviceWindow.getTree(owner).getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        // Root nodes and nodes holding anything but a ProjectNode are skipped, because the copy
        // needs a parent to be inserted under.
        if (!(node.getUserObject() instanceof ProjectNode) || parent == null) {
            return;
        }
        ProjectNode item = (ProjectNode) node.getUserObject();
        if (!item.canModify()) {
            return;
        }
        ProjectNode copy = new ProjectNode(item);
        DefaultMutableTreeNode copyNode = new DefaultMutableTreeNode(copy);
        // Index plus one puts the copy right after the original: an original at index 2 gets its
        // copy at index 3, and later siblings shift down by one.
        DeviceWindow.getTreeModel(owner).insertNodeInto(copyNode, parent, parent.getIndex(node) + 1);
        owner.execute();
        // The selection is cleared and then set to the copy, after execute has run.
        DeviceWindow.getTree(owner).clearSelection();
        DeviceWindow.getTree(owner).selectItem(copy);
    }
}
