/*
 * Drives the profile value grid through its real Swing windows and checks what each edit leaves on
 * the item. Each grid test builds a session with one group, one item and one profile, then opens
 * the value table window through the launch action. It expands the tree, finds the item's row, and
 * fires a synthetic mouse press at the profile cell so the edit dialog handler opens its editor.
 * The test thread then answers that editor. The last test checks that picking the root of an empty
 * profile tree picks nothing. The edition mode is switched to 3 before each test, and every window
 * is disposed after it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The separate-thread timeout makes a test that hangs on an unanswered modal dialog fail after 60
 * seconds instead of blocking the run.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProfileValuesTest {
    /**
     * Holds the mode read before each test, because Edition's mode is read and set through the
     * class and would otherwise carry over into later tests.
     */
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restore() throws Exception {
        Edition.setMode(savedMode);
        // Disposes every window the test opened, on the event thread, so frames and dialogs left
        // by one test cannot be found by the next.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void aProfileValueChangedInTheGridIsSetOnTheItemAndDemoModeRestoresIt() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        Person profile = new Person("first", "", session);
        session.getProfiles().add(profile);

        // These are one-element arrays because lambdas can only capture effectively final locals;
        // row starts at -1, meaning not found.
        JFrame[] window = new JFrame[1];
        JTable[] table = new JTable[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new ValueTableLaunchAction(main).run(null);
            window[0] = (JFrame) WindowNavigator.peekWindow(session);
            table[0] = ValuationMatrixTest.find(window[0], JTable.class).get(0);
            // The loop re-reads getRowCount on each pass, so rows revealed by an expansion are
            // expanded too and nested items become visible.
            JTree tree = (JTree) table[0].getDefaultRenderer(JTree.class);
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            ValueTablePanel.ProfileTableModel model = (ValueTablePanel.ProfileTableModel) table[0].getModel();
            // Tells the table's listeners that all rows changed, so the grid re-reads its rows
            // after the expansion.
            model.fireTableDataChanged();
            // Scans every row without breaking, so the last row holding the item wins; if none
            // does, row stays -1.
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getRowNode(r) == item) {
                    row[0] = r;
                }
            }
            // Column 1 belongs to the single profile, and it starts null because the item has no
            // override yet.
            assertEquals(2, model.getColumnCount());
            assertNull(model.getValueAt(row[0], 1));
        });

        // The press is posted with invokeLater, not invokeAndWait, because the handler does not
        // return while its editor is open. The test thread must stay free to fill in the editor,
        // and the latch shows when the handler has returned.
        CountDownLatch edited = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            // A double left-button press two pixels inside the cell, sent only to the edit dialog
            // adapter so the table's other mouse listeners do not react to the synthetic event.
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
                    MouseEvent.BUTTON1);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof EditDialogMouseAdapter) {
                    listener.mousePressed(press);
                }
            }
            edited.countDown();
        });
        JDialog editor = ValuationMatrixTest.waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            ValuationMatrixTest.find(editor, JTextArea.class).get(0).setText("checked");
            // The field gets the default Item3's name, which the grid must later render as that
            // item's toString.
            ValuationMatrixTest.find(editor, JTextField.class).get(0).setText(Item3.DEFAULT.getName());
            JOptionPane pane = ValuationMatrixTest.find(editor, JOptionPane.class).get(0);
            // Setting the option pane's value answers the editor as a confirm and closes its
            // dialog.
            pane.setValue(JOptionPane.YES_OPTION);
        });
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("checked", item.getOverride(profile).getNote());
            assertEquals(item.getOverride(profile), table[0].getValueAt(row[0], 1));
            assertEquals(Item3.DEFAULT.toString(), CatalogueAssessmentTest.shownAt(table[0], row[0], 1));
            // Sends WINDOW_CLOSING rather than disposing, so the window's closing handling runs.
            // The next assertion shows that this leaves the item with no override.
            window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING));
        });
        assertNull(item.getOverride(profile));
    }

    @Test
    void resetInTheValueEditorRemovesTheItemsProfileValue() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        Person profile = new Person("first", "", session);
        session.getProfiles().add(profile);
        // Starts with an override already set, so the reset has a value to remove.
        item.setOverride(new PropertyOverride(item, profile, null, RatingLevel.ANY, 2.0));

        JTable[] table = new JTable[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new ValueTableLaunchAction(main).run(null);
            table[0] = ValuationMatrixTest.find(WindowNavigator.peekWindow(session), JTable.class).get(0);
            JTree tree = (JTree) table[0].getDefaultRenderer(JTree.class);
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            ValueTablePanel.ProfileTableModel model = (ValueTablePanel.ProfileTableModel) table[0].getModel();
            model.fireTableDataChanged();
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getRowNode(r) == item) {
                    row[0] = r;
                }
            }
            assertEquals(item.getOverride(profile), model.getValueAt(row[0], 1));
        });
        CountDownLatch edited = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            // A single right-button press, unlike the double left press in the editing test.
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false,
                    MouseEvent.BUTTON3);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof EditDialogMouseAdapter) {
                    listener.mousePressed(press);
                }
            }
            edited.countDown();
        });
        JDialog editor = ValuationMatrixTest.waitForDialog();
        // Answering NO_OPTION is what the editor takes as a reset: afterwards the item has no
        // override and the cell is empty.
        SwingUtilities.invokeAndWait(() -> ValuationMatrixTest.find(editor, JOptionPane.class).get(0).setValue(JOptionPane.NO_OPTION));
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        assertNull(item.getOverride(profile));
        SwingUtilities.invokeAndWait(() -> assertNull(table[0].getValueAt(row[0], 1)));
    }

    @Test
    void pickingTheRootOfTheProfileTreeOfAProjectWithoutProfilesPicksNone() throws Exception {
        Session session = new Session();
        SwingUtilities.invokeAndWait(() -> {
            // The session has no profile entries, so row 0 of the tree is only the root.
            ItemTreePanel panel = new ItemTreePanel(session.getProfiles().getEntries(), null);
            JTree tree = (JTree) panel.getComponent(0);
            tree.setSelectionRow(0);
            assertNull(panel.getSelectedItem());
        });
    }
}
