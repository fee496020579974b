/*
 * A project tree whose tooltip is the toString of the user object in the row under the mouse.
 * Empty space below the rows, or a null user object, gives no tooltip.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The project tree of a device window.
 */
class DeviceTree extends CompletionTree {
    DeviceTree(DeviceWindow owner, Session device, DefaultMutableTreeNode root) {
        super(device, root);
    }

    @Override
    public String getToolTipText(java.awt.event.MouseEvent event) {
        int row = getRowForLocation(event.getX(), event.getY());
        if (row < 0) return null;
        Object value = ((DefaultMutableTreeNode) getPathForRow(row).getLastPathComponent()).getUserObject();
        return value == null ? null : value.toString();
    }
}
