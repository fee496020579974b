/*
 * Provides popup menus and double-click handling for the tree of a DeviceWindow. The constructor
 * builds two menus once from the window's actions: nodeMenu for nodes whose user object is
 * Collapsible and leafMenu for ProjectNode objects. Each menu gets more entries when
 * Session.isSafe holds for the window's device. mousePressed finds the tree path under the cursor
 * and runs the cut action on a double left click on a leaf. On a right press it selects the path
 * and shows the menu that matches the node's user object.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeContextMouseAdapter extends MouseAdapter {
    final DeviceWindow owner;
    private final JPopupMenu nodeMenu;
    private final JPopupMenu leafMenu;

    TreeContextMouseAdapter(DeviceWindow w1) {
        owner = w1;
        Messages2[] cachedStrings = TreeNode4.getNodeCache();
        final Messages2[] stringsOut = cachedStrings;

        nodeMenu    = new JPopupMenu();
        // The device check runs only while the menus are built, so they keep the entries chosen at
        // construction.
        if (Session.isSafe(DeviceWindow.getDevice(owner))) {
            nodeMenu.add(DeviceWindow.getOpenAction(owner));
            nodeMenu.add(DeviceWindow.getSaveAction(owner));
            nodeMenu.add(DeviceWindow.getSaveAsAction(owner));
            nodeMenu.add(DeviceWindow.getStartAction(owner));
            nodeMenu.add(DeviceWindow.getStopAction(owner));
            // The extra MenuItem entry appears only when the feature named by labels[4] is
            // enabled.
            if (FeatureFlags.isEnabled(labels[4]))
                nodeMenu.add(new MenuItem(owner));
            nodeMenu.add(DeviceWindow.getSettingsAction(owner));
            if (stringsOut == null)
                nodeMenu.add(DeviceWindow.getSaveAction(owner));
        } else
            nodeMenu.add(DeviceWindow.getSaveAction(owner));

        leafMenu    = new JPopupMenu();
        JMenu sub;
        if (Session.isSafe(DeviceWindow.getDevice(owner))) {
            // Stop, start and export are grouped under a submenu captioned by labels[3].
            sub = new JMenu(Messages2.translate(labels[3]));
            leafMenu.add(sub);
            sub.add(DeviceWindow.getStopAction(owner));
            sub.add(DeviceWindow.getStartAction(owner));
            sub.add(DeviceWindow.getExportAction(owner));
            // The log entry is added only when the window provides a log action.
            if (DeviceWindow.getLogAction(owner) != null)
                leafMenu.add(DeviceWindow.getLogAction(owner));
            leafMenu.add(DeviceWindow.getHelpAction(owner));
            leafMenu.add(DeviceWindow.getSettingsAction(owner));
        }
        // Cut is the only leaf entry added regardless of the device check.
        leafMenu.add(DeviceWindow.getCutAction(owner));
        if (Session.isSafe(DeviceWindow.getDevice(owner)))
            leafMenu.add(DeviceWindow.getPasteAction(owner));
        if (Session.isSafe(DeviceWindow.getDevice(owner))) {
            leafMenu.add(DeviceWindow.getDeleteAction(owner));
            // Duplicate also needs the paid edition.
            if (Edition.isPaid())
                leafMenu.add(DeviceWindow.getDuplicateAction(owner));
        }
        if (Session.isSafe(DeviceWindow.getDevice(owner))) {
            // The submenu caption is labels[5] formatted with the translations of labels[0] and
            // labels[2].
            sub = new JMenu(Messages2.format(labels[5],
            Messages2.translate(labels[0]), Messages2.translate(labels[2])));
            leafMenu.add(sub);
            sub.add(DeviceWindow.getZoomInAction(owner));
            sub.add(DeviceWindow.getZoomOutAction(owner));
        }
        if (Session.isSafe(DeviceWindow.getDevice(owner))) {
            sub = new JMenu(Messages2.translate(labels[1]));
            leafMenu.add(sub);
            sub.add(DeviceWindow.getUndoAction(owner));
            sub.add(DeviceWindow.getZoomAction(owner));
        }
    }

    /**
     * Texts used by index: 0 to 3 and 5 build menu captions, and 4 is the feature flag name.
     */
    private static final String[] labels;
    static {
        // decodes the encrypted string table
        String[] array = new String[6];
        int index = 0;
        String chunk = "";
        int chunkLength = chunk.length();
        int size = 5;
        int pos = -1;
        int key = 23;
        boolean second = false;
        // Records are read the same way as in the other string table: a length, then that many
        // chars XORed with key and a seven-step mask, with one switch to a second chunk.
        while (chunkLength > 0) {
            pos++;
            char[] chars = chunk.substring(pos, pos + size).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 37;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            array[index++] = new String(chars).intern();
            pos += size;
            if (pos < chunkLength) {
                size = chunk.charAt(pos);
                continue;
            }
            if (second)
                break;
            chunk = "";
            chunkLength = chunk.length();
            size = 12;
            pos = -1;
            key = 107;
            second = true;
        }
        labels = array;
    }
    @Override
    public void mousePressed(MouseEvent ev) {
        Messages2[] stringsOut = TreeNode4.getNodeCache();

        int x = ev.getX(), y = ev.getY();

        // getRowForLocation gives -1 off any row; getPathForRow then returns null and the press is
        // ignored.
        int row = DeviceWindow.getTree(owner).getRowForLocation(x, y);
        final TreePath ti   = DeviceWindow.getTree(owner).getPathForRow(row);
        if (ti == null)
            return;
        final DefaultMutableTreeNode nd = (DefaultMutableTreeNode)ti.getLastPathComponent();

        // A double left click on a leaf runs the cut action directly, with a null event, and shows
        // no menu.
        if ((ev.getButton() == MouseEvent.BUTTON1) && (ev.getClickCount() > 1) &&
            nd.isLeaf()) {
            DeviceWindow.getCutAction(owner).actionPerformed(null);
            return;
        }
        if (ev.getButton() != MouseEvent.BUTTON3)
            return;
        // Selecting the path first makes the clicked node the tree's selection while a menu is
        // open.
        DeviceWindow.getTree(owner).setSelectionPath(ti);
        Object vl = nd.getUserObject();

        if (vl instanceof Collapsible) {
            nodeMenu.show(DeviceWindow.getTree(owner), x, y);
            if (stringsOut != null)
                return;
        }
        // User objects of other types get no menu.
        if (vl instanceof ProjectNode) {
            leafMenu.show(DeviceWindow.getTree(owner), x, y);
        }
    }

}
