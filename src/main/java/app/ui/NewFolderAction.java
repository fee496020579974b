/*
 * Adds a new folder to the device tree. actionPerformed remembers the selected tree object, or the
 * selection store when nothing is selected. It then creates an empty Collapsible and opens an
 * ItemEditDialog with this object as callback. onIndex with 0 inserts the folder under the
 * selection store's node at the position of the remembered object, runs owner.execute() and
 * selects the new folder.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Action to add a new folder to the device
 */
class NewFolderAction extends AbstractAction implements IndexCallback {
    final DeviceWindow owner;
    private Collapsible newFolder;
    /**
     * Used only to pick the insertion position; the parent is always the selection store's node.
     */
    private Object selectedObject;

    NewFolderAction(DeviceWindow owner) {
        this.owner = owner;
        Messages2.setAction(this, null, Messages2.lookup(label), null);
        // Enablement is decided once, from the session of the selection store's owner.
        setEnabled(Session.isSafe(DeviceWindow.getSelectionStore(owner).owner));
    }

    /**
     * Add a new folder to the device
     * @param e the event details
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!Session.isSafe(DeviceWindow.getDevice(owner))) {
            return;
        }
        // identify selected parent
        TreePath[] paths = DeviceWindow.getTree(owner).getSelectionPaths();
        if (paths == null || paths.length == 0) {
            // The store is not a child of its own node, so onIndex later gets -1 from getIndex and
            // appends the folder.
            selectedObject = DeviceWindow.getSelectionStore(owner); // selected root (default parent)
        } else {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
            selectedObject = node.getUserObject();
        }
        // create Collapsible
        newFolder = new Collapsible(DeviceWindow.getSelectionStore(owner), "", "");
        // open ItemEditDialog
        new ItemEditDialog(DeviceWindow.getDevice(owner), newFolder, this, DeviceWindow.getFrame(owner), DeviceWindow.getFilePath(owner), DeviceWindow.getFrame(owner).getGraphicsConfiguration());
    }

    /**
     * Callback method
     * @param index 0 = confirm = add/modify; 1 = cancel
     */
    @Override
    public void onIndex(int index) {
        // Only 0 inserts; any other index does nothing.
        if (index == 0) { // 'add/modify'
            // add node to tree
            DefaultMutableTreeNode parentNode, node;
            parentNode = DeviceWindow.getTree(owner).findNode(DeviceWindow.getSelectionStore(owner));
            node = new DefaultMutableTreeNode(newFolder);
            // insert at correct position under the correct node
            int parentIndex = parentNode.getIndex(DeviceWindow.getTree(owner).findNode(selectedObject));
            if (parentIndex < 0) {
                parentIndex = parentNode.getChildCount();
            }
            DeviceWindow.getTreeModel(owner).insertNodeInto(node, parentNode, parentIndex);
            owner.execute();
            DeviceWindow.getTree(owner).clearSelection();
            DeviceWindow.getTree(owner).selectItem(newFolder);
        }
    }

    /**
     * Label key looked up in the constructor; set once by the static block below.
     */
    private static final String label;

    // decodes the obfuscated label
    static {
        char[] chars = "".toCharArray();
        int k = 0;
        if (chars.length > 0) do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (75 ^ mask));
            k++;
        } while (k < chars.length);
        label = new String(chars).intern();
    }

}
