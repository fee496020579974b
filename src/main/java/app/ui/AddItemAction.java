/*
 * Adds a new project node to the device tree in two steps. actionPerformed checks the device
 * session and an element-count limit. It then requires exactly one selected tree node whose user
 * object is a Collapsible or a ProjectNode, and remembers it in selectedFolder or selectedItem.
 * Next it builds newItem and opens a GraphPanel2 editor, passing this object as its IndexCallback.
 * onIndex relies on the selection and newItem stored by the latest actionPerformed to decide where
 * the new tree node goes, runs owner.execute() and restores a selection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Action to add a new ProjectNode to the design.
 *
 */
class AddItemAction extends AbstractAction implements IndexCallback {
    /**
     * Chooses both the action label (strings[0] or strings[4]) and whether createEmptyNode or
     * createNode builds the new item.
     */
    private final boolean isRoot;
    final DeviceWindow owner;
    /**
     * At most one of selectedFolder and selectedItem is set by a successful actionPerformed; both
     * are reset first on each run, so a previous choice does not carry over.
     */
    private Collapsible selectedFolder;
    private ProjectNode selectedItem;
    /**
     * Built in actionPerformed and handed to the editor; onIndex inserts this same instance into
     * the tree.
     */
    private ProjectNode newItem;

    /**
     * @param isRoot true if the newly added ProjectNode should be a root node
     */
    AddItemAction(DeviceWindow owner, boolean isRoot) {
        this.owner = owner;
        this.isRoot = isRoot;
        if (isRoot) {
            Messages2.setAction(this, null, Messages2.lookup(strings[0]), null);
        } else {
            Messages2.setAction(this, null, Messages2.lookup(strings[4]), null);
        }
        // Enablement is decided once here from the window's read-only state and is not recomputed
        // in this class.
        setEnabled(!DeviceWindow.isReadOnly(owner));
    }

    /**
     * Add new ProjectNode as selected by the user.
     * @param e the event details
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (!Session.isSafe(DeviceWindow.getDevice(owner))) {
            return;
        }
        // A negative limit turns the check off; with a limit of 50 and 50 elements already in the
        // selection store, the action returns without any message.
        int limit = Messages2.lookupInt(strings[5]);
        if (limit >= 0 && DeviceWindow.getSelectionStore(owner).getElementCount() >= limit) {
            return;
        }
        TreePath[] paths = DeviceWindow.getTree(owner).getSelectionPaths();
        // A null array means nothing is selected; several selected paths are rejected too, because
        // the insertion needs one anchor node.
        if (paths == null || paths.length != 1) {
            JFrame frame = DeviceWindow.getFrame(owner);
            String[] foo = strings;
            Dialogs.showWarning(frame, getValue(foo[3]), Messages2.lookup(foo[6]));
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
        // Cleared before classifying the new selection, so a stale folder or item from an earlier
        // run cannot steer onIndex.
        selectedFolder = null;
        selectedItem = null;
        Object object = node.getUserObject();
        if (object instanceof Collapsible) {
            selectedFolder = (Collapsible) object;
        } else if (object instanceof ProjectNode) {
            selectedItem = (ProjectNode) object;
        } else {
            JFrame frame = DeviceWindow.getFrame(owner);
            String[] foo = strings;
            Dialogs.showWarning(frame, getValue(foo[2]), Messages2.lookup(foo[1]));
            return;
        }
        // Only a selected item is checked for modifiability; a selected folder always proceeds.
        if ((selectedItem != null) && (!selectedItem.canModify())) {
            return; // item cannot be modified; return silently
        }
        if (isRoot) {
            newItem = ProjectNode.createEmptyNode(DeviceWindow.getDevice(owner));
        } else {
            newItem = ProjectNode.createNode(DeviceWindow.getDevice(owner));
        }
        // show GraphPanel2 to let the user define properties
        GraphPanel2 dialog = new GraphPanel2(newItem, this, DeviceWindow.getFilePath(owner), DeviceWindow.getFrame(owner).getGraphicsConfiguration());
    }

    /**
     * Add or cancel addition of ProjectComponent.
     */
    @Override
    public void onIndex(int index) {
        // Index 1 cancels; any other value goes on to insert.
        if (index == 1) {
            return; // cancel
        }
        // A confirmed editor that leaves the name null or empty adds nothing.
        if (newItem.getSimpleName() == null || newItem.getSimpleName().isEmpty()) {
            return;
        }
        DefaultMutableTreeNode parentNode = null, node;
        // Folder selected: the new node is appended as the folder's last child, e.g. a folder with
        // 3 children gets the node at index 3.
        if (selectedFolder != null) {
            parentNode = DeviceWindow.getTree(owner).findNode(selectedFolder);
            node = new DefaultMutableTreeNode(newItem);
            int parentIndex = parentNode.getChildCount();
            DeviceWindow.getTreeModel(owner).insertNodeInto(node, parentNode, parentIndex);
        } else if (selectedItem != null) {
            if (selectedItem.hasOwnChildren()) {
                // just add a new child to the specified parent
                node = new DefaultMutableTreeNode(newItem);
                parentNode = DeviceWindow.getTree(owner).findNode(selectedItem);
                int parentIndex = parentNode.getChildCount();
                DeviceWindow.getTreeModel(owner).insertNodeInto(node, parentNode, parentIndex);
            } else {
                // A leaf item gets a sibling: locate its owner node by owner key and insert right
                // after it, e.g. selected item at index 2 gives the new node index 3 and shifts
                // later siblings down.
                DefaultMutableTreeNode parent2 = DeviceWindow.getTree(owner).findNode(selectedItem.getOwnerKey());
                parentNode = parent2;
                // index of the selected item under its owner node
                int parentIndex = parentNode.getIndex(DeviceWindow.getTree(owner).findNode(selectedItem));
                // insert right after the selected item
                node = new DefaultMutableTreeNode(newItem);
                DeviceWindow.getTreeModel(owner).insertNodeInto(node, parentNode, parentIndex + 1);
            }
        }
        // Expands the parent so the inserted node is visible.
        if (parentNode != null) {
            DeviceWindow.getTree(owner).expandPath(new TreePath(parentNode.getPath()));
        }
        // Runs after the model change; then a folder selection is reselected, otherwise the new
        // item is selected.
        owner.execute();
        DeviceWindow.getTree(owner).clearSelection();
        if (selectedFolder != null) {
            DeviceWindow.getTree(owner).selectItem(selectedFolder);
        } else {
            DeviceWindow.getTree(owner).selectItem(newItem);
        }
    }

    /**
     * Key table read by index in the constructor and actionPerformed; filled once by the static
     * block below.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 9;
        int pos = -1;
        int seed = 1;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 6;
            pos = -1;
            seed = 76;
            secondPart = true;
        }
        strings = decoded;
    }

}
