/*
 * Puts each kind of window's save step behind one Swing action: each constructor wraps that step
 * in a Runnable, and actionPerformed just runs it. The three main-window forms pass their session
 * and frame to saveProject. The editor and sync windows use their own step, and the no-argument
 * form writes the message log's table to a chosen file.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

/** Saves what the window holds: the project of its session, the dialog's entries, or the log's lines. */
class SaveAction extends AbstractAction {
    private final Runnable work;

    SaveAction(DeviceWindow owner) {
        this(() -> saveProject(DeviceWindow.getDevice(owner), DeviceWindow.getFrame(owner)));
    }

    SaveAction(MainWindow2 owner) {
        this(() -> saveProject(owner.context, owner.frame));
    }

    SaveAction(MainWindow5 owner) {
        this(() -> saveProject(MainWindow5.getContext(owner), MainWindow5.getFrame(owner)));
    }

    SaveAction(ItemEditorWindow owner) {
        this(() -> ItemEditorWindow.requestSave(owner));
    }

    SaveAction(SyncWindow owner) {
        this(() -> SyncWindow.apply(owner));
    }

    /** Saves the lines of the message log to a file the user chooses. */
    SaveAction() {
        this(SaveAction::saveLog);
    }

    private SaveAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }

    private static void saveProject(Session session, JFrame frame) {
        // The busy cursor is cleared in finally, so it goes back even if openProject throws.
        BusyCursor.setBusy(frame);
        try {
            session.openProject(frame.getGraphicsConfiguration());
        } finally {
            BusyCursor.clearBusy(frame);
        }
    }

    private static void saveLog() {
        JFileChooser chooser = new JFileChooser();
        // Cancelling or closing the chooser writes nothing.
        if (chooser.showSaveDialog(MessageLog.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        JTable table = MessageLog.getTable();
        // The file is written as UTF-8, and an existing file is overwritten.
        try (PrintWriter out = new PrintWriter(chooser.getSelectedFile(), StandardCharsets.UTF_8.name())) {
            for (int row = 0; row < table.getRowCount(); row++) {
                StringBuilder line = new StringBuilder();
                for (int col = 0; col < table.getColumnCount(); col++) {
                    if (col > 0) {
                        line.append('\t');
                    }
                    // Each row becomes one line with its cells separated by tabs; a null cell
                    // prints as "null".
                    line.append(table.getValueAt(row, col));
                }
                out.println(line);
            }
        } catch (IOException ex) {
            // Only opening the file can raise an IOException here, since PrintWriter records write
            // errors instead of throwing them.
            Dialogs.showError(chooser.getSelectedFile().getPath(), ex);
        }
    }
}
