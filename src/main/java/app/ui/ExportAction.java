/*
 * Wraps one task, chosen by the constructor, in an action that is labelled through Messages2 and
 * runs the task on each actionPerformed. Depending on the owner, the task links two browser
 * selections, runs a tree export, writes a table as CSV, asks the selected view to export, or
 * streams a view into an XML file.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

/** Writes the window's data out: a table to CSV, a view to XML, or the selected items as links. */
class ExportAction extends AbstractAction {
    private final Runnable work;

    /** Links every item selected in the left tree to every item selected in the right tree. */
    ExportAction(BrowserWindow owner) {
        this(() -> {
            // Both capture steps run before the selections are read. If either set is then empty,
            // nothing is linked.
            BrowserWindow.runCaptureLeft(owner);
            BrowserWindow.runCaptureRight(owner);
            Set<ProjectNode> from = BrowserWindow.getLeftSelection(owner);
            Set<ProjectNode> to = BrowserWindow.getRightSelection(owner);
            if (from.isEmpty() || to.isEmpty()) {
                return;
            }
            // The group is opened before any connect call. With 2 sources and 3 targets, all 6
            // calls come after it.
            BrowserWindow.getUndoManagerOf(owner).beginGroup();
            for (ProjectNode source : from) {
                for (ProjectNode target : to) {
                    owner.connect(source, target);
                }
            }
            BrowserWindow.getLeftModel(owner).refresh();
            BrowserWindow.runRevealSelected(owner);
        });
        // Read-only is checked only once, here, and not each time the action runs.
        setEnabled(!BrowserWindow.isReadOnly(owner));
    }

    /** Exports the selected rows of the item tree, or all of them, as CSV. */
    ExportAction(DeviceWindow owner) {
        this(new ExportTreeAction(owner));
    }

    ExportAction(MainWindow owner) {
        this(() -> exportTable(MainWindow.getContext(owner), MainWindow.getTable(owner), MainWindow.getTitle(owner),
                MainWindow.getFrame(owner)));
    }

    ExportAction(MainWindow3 owner) {
        this(() -> MainWindow3.getSelectedView(owner).exportData());
    }

    ExportAction(MainWindow5 owner) {
        this(() -> exportView(owner));
    }

    private ExportAction(ExportTreeAction tree) {
        this(() -> tree.actionPerformed(null));
        // The enabled state is copied from the tree action only once, at construction.
        setEnabled(tree.isEnabled());
    }

    private ExportAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }

    private static void exportTable(Session session, JTable table, String title, JFrame frame) {
        File file = session.getLoader().chooseFile(session, title, frame.getGraphicsConfiguration());
        // With no file chosen, nothing is written.
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            CsvWriter2 csv = new CsvWriter2(out, session);
            // JTable's getColumnName and getValueAt use view indices, so the CSV follows the
            // column order on screen and, with a sorter, the row order shown.
            for (int col = 0; col < table.getColumnCount(); col++) {
                csv.appendString(table.getColumnName(col));
            }
            // flush is called after the header and after each row, so once per line of the file.
            csv.flush();
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int col = 0; col < table.getColumnCount(); col++) {
                    csv.appendObject(table.getValueAt(row, col));
                }
                csv.flush();
            }
        } catch (IOException ex) {
            Dialogs.showException(session, title, ex);
        }
    }

    private static void exportView(MainWindow5 owner) {
        JFrame frame = MainWindow5.getFrame(owner);
        FileChooser chooser = new FileChooser();
        chooser.setTitle(MainWindow5.getTitleOf(owner));
        // If the dialog is cancelled or no file is selected, the export ends without a message.
        if (chooser.showSave(frame) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return;
        }
        try {
            StreamingXmlWriter writer = new StreamingXmlWriter(chooser.getSelectedFile(), StandardCharsets.UTF_8.name(),
                    MainWindow5.getContext(owner));
            try {
                MainWindow5.exportFrom(owner, writer);
            } finally {
                // The writer is closed even if exportFrom throws. An IOException from creating,
                // writing or closing is shown in an error dialog on the frame.
                writer.close();
            }
        } catch (IOException ex) {
            Dialogs.showError(frame, MainWindow5.getTitleOf(owner), ex);
        }
    }
}
