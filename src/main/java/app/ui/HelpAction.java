package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the help document over the window it is called from; in the catalogue assessment windows, the help of the selected entry. */
class HelpAction extends AbstractAction {
    private final Supplier<JFrame> frame;
    private final Supplier<Object> entry;

    HelpAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getFrame(owner));
    }

    HelpAction(BrowserFrame owner) {
        this(() -> BrowserFrame.getFrame(owner));
    }

    HelpAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getFrame(owner));
    }

    HelpAction(ItemEditorWindow owner) {
        this(() -> ItemEditorWindow.getFrame(owner));
    }

    HelpAction(MainWindow owner) {
        this(() -> MainWindow.getFrame(owner));
    }

    /** Shows the help of the entry selected in the window's current panel. */
    HelpAction(MainWindow2 owner) {
        this(() -> owner.frame, () -> {
            TreeTablePanel panel = (TreeTablePanel) owner.currentPanel();
            int row = TreeTablePanel.getTable(panel).getSelectedRow();
            return row < 0 ? null : TreeTablePanel.getTableModel(panel).getRowObject(row);
        });
    }

    /** Shows the help of the entry selected in the window's current tab. */
    HelpAction(MainWindow3 owner) {
        this(() -> MainWindow3.getFrame(owner), () -> {
            List<Item2> selected = TabContent.getSelectedItems(MainWindow3.getSelectedView(owner));
            return selected.isEmpty() ? null : selected.get(0);
        });
    }

    HelpAction(OutlineWindow owner) {
        this(() -> OutlineWindow.getFrame(owner));
    }

    HelpAction(SyncWindow owner) {
        this(() -> SyncWindow.getFrame(owner));
    }

    private HelpAction(Supplier<JFrame> frame) {
        this(frame, null);
    }

    private HelpAction(Supplier<JFrame> frame, Supplier<Object> entry) {
        this.frame = frame;
        this.entry = entry;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (entry != null) {
            HelpDialogs.showHelp(entry.get(), frame.get().getGraphicsConfiguration());
            return;
        }
        new HelpDialogAction(frame.get()).actionPerformed(e);
    }
}
