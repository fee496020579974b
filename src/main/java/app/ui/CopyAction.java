package app.ui;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Copies what the window shows: the selected cells of a tree table, the text of a view, or the log's lines. */
class CopyAction extends AbstractAction {
    private final Runnable work;

    /** Opens the graph of the items selected in the left tree. */
    CopyAction(BrowserWindow owner) {
        this(() -> {
            GraphDialog view = BrowserWindow.getLeftAction(owner);
            if (view == null) {
                Session session = BrowserWindow.getSession(owner);
                view = BrowserWindow.setLeftAction(owner, new GraphDialog(session, BrowserWindow.getTitle(owner),
                        BrowserWindow.getFrame(owner), new DiagramPanel2(session, owner, 0)));
            }
            view.setVisible(true);
            BrowserWindow.runLeftAction(owner);
        });
    }

    CopyAction(MainWindow2 owner) {
        this(() -> owner.currentPanel().stop());
    }

    CopyAction(MainWindow5 owner) {
        this(() -> {
            StringWriter text = new StringWriter();
            try (PrintWriter out = new PrintWriter(text)) {
                MainWindow5.writeFrom(owner, out);
            }
            ClipboardUtil.copyText(text.toString());
        });
    }

    CopyAction(TableMouseHandler handler) {
        this(() -> handler.owner.stop());
    }

    /** Copies the selected lines of the message log, or all of them when none is selected. */
    CopyAction() {
        this(CopyAction::copyLog);
    }

    private CopyAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }

    private static void copyLog() {
        JTable table = MessageLog.getTable();
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            rows = new int[table.getRowCount()];
            for (int row = 0; row < rows.length; row++) {
                rows[row] = row;
            }
        }
        StringBuilder text = new StringBuilder();
        for (int row : rows) {
            for (int col = 0; col < table.getColumnCount(); col++) {
                if (col > 0) {
                    text.append('\t');
                }
                text.append(table.getValueAt(row, col));
            }
            text.append(System.lineSeparator());
        }
        ClipboardUtil.copyText(text.toString());
    }
}
