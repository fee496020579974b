/*
 * Opens the hierarchy window from the main window through its launch action and simulates a double
 * press on one module's file cell. It then answers the file chooser that appears and checks that
 * the table cell, the module's file reference and its result cache all name the chosen file. The
 * press is posted with invokeLater because the chooser is modal, so the event thread stays inside
 * that press until the chooser closes. Meanwhile the test thread polls with invokeAndWait tasks,
 * which run in the dialog's nested event loop, to find and approve the chooser. A flag set in a
 * finally block ends the polling even when the press throws.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The separate-thread timeout aborts the test if the chooser never shows or never closes, since
 * the polling loop would otherwise spin forever.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CatalogueFileBindingTest {
    @TempDir
    Path dir;
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        // The mode read here is put back after each test, so the mode set for this test does not
        // carry over to other tests.
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restoreEdition() {
        Edition.setMode(savedMode);
    }

    /** In the hierarchy window opened from the main window, a double click on a key source's file cell binds the catalogue file chosen to it. */
    @Test
    void aFileChosenForASourceIsBoundToIt() throws Exception {
        Session session = new Session();
        Group iso = session.getProjectFiles().addModule("iso", null);
        File catalogue = Files.writeString(dir.resolve("iso.xml"), "<c/>").toFile();
        // One-element arrays carry values out of the invokeAndWait lambdas, which can only capture
        // effectively final locals.
        TablePanel[] panel = new TablePanel[1];
        JFrame[] frame = new JFrame[1];
        int[] row = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            new HierarchyLaunchAction(new MainFrame(session, null, null)).run(new ActionEvent(this, 0, null));
            frame[0] = (JFrame) WindowNavigator.peekWindow(session);
            panel[0] = CatalogueHierarchyTest.find(frame[0], TablePanel.class).get(0);
            // Scans every row and keeps the last one whose entry is the iso module itself; if none
            // matches, the row stays 0.
            for (int r = 0; r < TablePanel.getModel(panel[0]).getRowCount(); r++) {
                if (TablePanel.getModel(panel[0]).getEntryAt(r) == iso) {
                    row[0] = r;
                }
            }
        });
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                JTable table = TablePanel.getTable(panel[0]);
                // Column 1 holds the file path, as the assertion after the chooser closes reads it
                // back from the same column.
                Rectangle cell = table.getCellRect(row[0], 1, true);
                // A click count of 2 makes this a double press; the +2 offset lands the point
                // inside the cell rather than on its border.
                MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1);
                // Only TableClickListener instances get the press, called directly, so other mouse
                // listeners on the table never see it.
                for (java.awt.event.MouseListener listener : table.getMouseListeners()) {
                    if (listener instanceof TableClickListener) {
                        listener.mousePressed(press);
                    }
                }
            } finally {
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog) {
                        // Every chooser in every showing dialog gets the catalogue file;
                        // approveSelection closes the chooser and lets the pending press return.
                        for (JFileChooser chooser : CatalogueHierarchyTest.find(((JDialog) window).getContentPane(), JFileChooser.class)) {
                            chooser.setSelectedFile(catalogue);
                            chooser.approveSelection();
                        }
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            // Reads the model on the event thread, after the press has finished and the chooser is
            // gone.
            assertEquals(catalogue.getPath(), TablePanel.getModel(panel[0]).getValueAt(row[0], 1));
            frame[0].dispose();
        });
        // These checks run on the test thread after the frame is disposed, so they read state the
        // window left in the module.
        assertEquals(catalogue, iso.getFileRef());
        assertEquals(List.of(catalogue), iso.getResultCache().getSources());
    }
}
