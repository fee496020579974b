package app.ui;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Takes the selected cells out to the clipboard, or opens the selected entry of a tree for editing. */
class CutAction extends AbstractAction {
    private final Runnable work;

    /** Opens the view of the links of the items selected in the left tree. */
    CutAction(BrowserWindow owner) {
        this(() -> {
            RemoveDialog view = BrowserWindow.getRemoveAction(owner);
            if (view == null) {
                view = BrowserWindow.setRemoveAction(owner, new RemoveDialog(BrowserWindow.getSession(owner),
                        BrowserWindow.getTitle(owner), BrowserWindow.getFrame(owner)));
            }
            view.setVisible(true);
            BrowserWindow.runRemoveAction(owner);
        });
    }

    /** Edits the properties of the selected item, or of the selected group. */
    CutAction(DeviceWindow owner) {
        this(() -> editSelected(owner));
    }

    CutAction(MainWindow2 owner) {
        this(() -> {
            AbstractViewPanel panel = owner.currentPanel();
            panel.stop();
            if (!MainWindow2.accessReadOnly(owner)) {
                panel.reset();
            }
        });
    }

    /** Copies the positions of the current view to the clipboard and takes them out of the window's positions. */
    CutAction(MainWindow5 owner) {
        this(() -> {
            TabPanel view = MainWindow5.getCurrentViewOf(owner);
            if (view == null) {
                return;
            }
            StringWriter text = new StringWriter();
            try (PrintWriter out = new PrintWriter(text)) {
                view.writeTo(out);
            }
            ClipboardUtil.copyText(text.toString());
            MainWindow5.getTabManager(owner).resolve().removeItems(view.getItems());
            view.refresh();
        });
    }

    private CutAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }

    static void editSelected(DeviceWindow owner) {
        TreePath path = DeviceWindow.getTree(owner).getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object object = node.getUserObject();
        IndexCallback callback = index -> {
            if (index == 0) {
                DeviceWindow.getTreeModel(owner).nodeChanged(node);
                owner.execute();
            }
        };
        if (object instanceof ProjectNode) {
            new GraphPanel2((ProjectNode) object, callback, DeviceWindow.getFilePath(owner),
                    DeviceWindow.getFrame(owner).getGraphicsConfiguration());
        } else if (object instanceof Collapsible && Session.isSafe(DeviceWindow.getDevice(owner))) {
            new ItemEditDialog(DeviceWindow.getDevice(owner), (Collapsible) object, callback, DeviceWindow.getFrame(owner),
                    DeviceWindow.getFilePath(owner), DeviceWindow.getFrame(owner).getGraphicsConfiguration());
        }
    }
}
