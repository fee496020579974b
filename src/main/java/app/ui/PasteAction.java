/*
 * Builds one action class whose behaviour is chosen by the constructor. Each non-private
 * constructor wraps a Runnable and passes it to the private one, which stores it and sets up the
 * action through Messages2, and actionPerformed only runs it. The BrowserWindow variant creates a
 * GraphDialog on first use, stores it, then shows it and runs the right action. The DeviceWindow
 * variant inserts clipboard lines as new items, and the MainWindow2 and TableMouseHandler variants
 * call undo unless read-only, the latter also marking the panel modified.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** Pastes the clipboard into the selected cells of a tree table. */
class PasteAction extends AbstractAction {
    private final Runnable work;

    /** Opens the graph of the items selected in the left tree, laid out in stacks. */
    PasteAction(BrowserWindow owner) {
        this(() -> {
            GraphDialog view = BrowserWindow.getRightAction(owner);
            // The dialog is created only once and stored through setRightAction, so later runs
            // reuse it.
            if (view == null) {
                Session session = BrowserWindow.getSession(owner);
                view = BrowserWindow.setRightAction(owner, new GraphDialog(session, BrowserWindow.getTitle(owner),
                        BrowserWindow.getFrame(owner), new DiagramPanel2(session, owner, 1)));
            }
            view.setVisible(true);
            BrowserWindow.runRightAction(owner);
        });
    }

    /** Adds an item for each line of text on the clipboard, under the selected group or item of the tree. */
    PasteAction(DeviceWindow owner) {
        this(() -> pasteItems(owner));
        // The enabled state is set once here from the window's read-only flag.
        setEnabled(!DeviceWindow.isReadOnly(owner));
    }

    PasteAction(MainWindow2 owner) {
        this(() -> {
            if (!MainWindow2.accessReadOnly(owner)) {
                owner.currentPanel().undo();
            }
        });
    }

    PasteAction(TableMouseHandler handler) {
        this(() -> {
            if (!TreeTablePanel.isReadOnly(handler.owner)) {
                handler.owner.undo();
                TreeTablePanel.setModified(handler.owner, true);
            }
        });
    }

    private PasteAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }

    private static void pasteItems(DeviceWindow owner) {
        Session session = DeviceWindow.getDevice(owner);
        TreePath path = DeviceWindow.getTree(owner).getSelectionPath();
        // Nothing happens without a session that passes isSafe or without a selected tree node.
        if (!Session.isSafe(session) || path == null) {
            return;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) path.getLastPathComponent();
        // By default the new items are appended as the last children of the selected node.
        int index = parent.getChildCount();
        Object target = parent.getUserObject();
        if (target instanceof ProjectNode) {
            ProjectNode item = (ProjectNode) target;
            if (!item.canModify()) {
                return;
            }
            // For a selected item without its own children that is not the root, new items become
            // its siblings right after it: an item at index 2 leads to inserts from index 3.
            if (!item.hasOwnChildren() && parent.getParent() != null) {
                DefaultMutableTreeNode node = parent;
                parent = (DefaultMutableTreeNode) node.getParent();
                index = parent.getIndex(node) + 1;
            }
        } else if (!(target instanceof Collapsible)) {
            return;
        }
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return;
        }
        DefaultTreeModel model = DeviceWindow.getTreeModel(owner);
        // \R matches any line break, and each line is trimmed and skipped if blank: "a\r\n\r\n b "
        // yields items "a" and "b".
        for (String line : text.split("\\R")) {
            String name = line.trim();
            if (name.isEmpty()) {
                continue;
            }
            ProjectNode item = ProjectNode.createNode(session);
            item.setSimpleName(name);
            // Incrementing the index keeps the new items in clipboard order.
            model.insertNodeInto(new DefaultMutableTreeNode(item), parent, index++);
        }
        // The parent is expanded so the inserted items are visible before the owner executes.
        DeviceWindow.getTree(owner).expandPath(new TreePath(parent.getPath()));
        owner.execute();
    }
}
