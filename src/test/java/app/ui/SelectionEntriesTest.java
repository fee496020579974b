/*
 * Drives the entry grids end to end through Swing. Each test builds a session with one group, one
 * node and one assumption. It opens a grid window on the event thread, expands the tree, finds the
 * node's row and sends a synthetic mouse press to column 1 of that row. The press is expected to
 * block until the editor dialog closes, so it runs through invokeLater and a latch. Meanwhile the
 * test thread polls for the dialog, fills it in on the event thread and waits for the latch before
 * checking what the node or the model holds. The first test goes through AnalyzeAndRunAction and
 * CellValueMouseAdapter; the other three go through MainWindow4LaunchAction and TableClickHandler.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The 60-second limit runs each test on its own thread, so a dialog that never opens or never
 * closes fails the test instead of hanging the run.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SelectionEntriesTest {
    /**
     * The mode in force before each test, put back by restore so that later tests see the original
     * setting.
     */
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        // Saves the current mode before switching to mode 3, which every test here runs under.
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restore() throws Exception {
        Edition.setMode(savedMode);
        // Disposes every window still open, on the event thread, so that waitForDialog or
        // peekWindow in the next test cannot pick up a frame or dialog left over from this one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void anEntryGivenInTheGridIsStoredOnTheItem() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        // The same instance is passed to setAssumptions and later used to read the node's member
        // value, so the check reads the entry that the grid column was built from.
        Item3 entry = new Item3("t4-entry", null, 1);
        session.getDevices().setAssumptions(List.of(entry));

        // One-element arrays let the lambdas run on the event thread hand the window, table and
        // row back to the test thread; row starts at -1 so that a node never found fails the check
        // below.
        JFrame[] window = new JFrame[1];
        JTable[] table = new JTable[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new AnalyzeAndRunAction(main).run(null);
            // The window just opened for this session; it is cast to JFrame because the closing
            // event is sent to it at the end.
            window[0] = (JFrame) WindowNavigator.peekWindow(session);
            table[0] = ValuationMatrixTest.find(window[0], JTable.class).get(0);
            // The table's JTree renderer is the tree behind the rows. getRowCount is reread on
            // each pass, so rows revealed by one expansion are expanded on later passes too.
            JTree tree = (JTree) table[0].getDefaultRenderer(JTree.class);
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            TreeItemTableModel model = (TreeItemTableModel) table[0].getModel();
            // Refires the model so its rows follow the expanded tree before the search for the
            // node.
            model.fireTableDataChanged();
            // Matches by identity; if the node appeared in more than one row, the last one would
            // be kept.
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getItemAt(r) == item) {
                    row[0] = r;
                }
            }
            // With a single assumption the grid is expected to have exactly two columns, so column
            // 1 is the cell edited below.
            assertEquals(2, model.getColumnCount());
            assertTrue(row[0] >= 0);
        });

        CountDownLatch edited = new CountDownLatch(1);
        // Uses invokeLater rather than invokeAndWait because the press holds the event thread
        // until the editor closes; waiting here would block the very thread that has to fill in
        // and close the dialog.
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            // The press lands 2 pixels inside the cell's top-left corner, as a button-1 double
            // click (click count 2); for a cell at x=100, y=32 it is sent at 102, 34.
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
                    MouseEvent.BUTTON1);
            // Calls only the CellValueMouseAdapter listeners, directly, so the table's other mouse
            // listeners do not react to the synthetic press.
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof CellValueMouseAdapter) {
                    listener.mousePressed(press);
                }
            }
            // Reached only after mousePressed returns, so the latch shows that the editor has
            // closed and the edit has been handled.
            edited.countDown();
        });
        // Polls from the test thread while the event thread is held inside the press.
        JDialog editor = ValuationMatrixTest.waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            ValuationMatrixTest.find(editor, JTextField.class).get(0).setText("checked");
            // Clicks the first button of the editor's first toolbar; the checks below expect this
            // to store the typed text.
            ValuationMatrixTest.find(ValuationMatrixTest.find(editor, JToolBar.class).get(0), AbstractButton.class).get(0).doClick();
        });
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            // Checks both the value stored on the node for this entry and the Constraint that the
            // table shows in the edited cell.
            assertEquals("checked", item.getMemberValue(entry).getLabel());
            assertEquals("checked", ((Constraint) table[0].getValueAt(row[0], 1)).getLabel());
            // After the closing event the frame is expected to no longer be the window that
            // peekWindow returns for the session.
            window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING));
        });
        assertNotSame(window[0], WindowNavigator.peekWindow(session));
    }

    @Test
    void anAssumptionNoteEnteredInTheEntryGridBecomesTheItemsEntry() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        // The key given here is the one typed into the editor below.
        session.getDevices().setAssumptions(List.of(new Item3("t4-entry-2", null, 1)));

        JTable[] table = new JTable[1];
        MainWindow4[] grid = new MainWindow4[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new MainWindow4LaunchAction(main).run(null);
            table[0] = ValuationMatrixTest.find(WindowNavigator.peekWindow(session), JTable.class).get(0);
            // The grid object is reached through the owner field of the table's TableClickHandler,
            // because getGrid and getTableModel both take it as an argument; with several handlers
            // the last one wins.
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof TableClickHandler) {
                    grid[0] = ((TableClickHandler) listener).owner;
                }
            }
            JTree tree = MainWindow4.getGrid(grid[0]);
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            GridTableModel model = MainWindow4.getTableModel(grid[0]);
            model.fireTableDataChanged();
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getNodeAt(r) == item) {
                    row[0] = r;
                }
            }
            // Fails if the node was not found (row still -1) or if it sits in either of the first
            // two rows.
            assertTrue(row[0] >= 2);
        });
        CountDownLatch edited = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
                    MouseEvent.BUTTON1);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof TableClickHandler) {
                    // Only TableClickHandler receives the press, again with button 1 and a click
                    // count of 2.
                    listener.mousePressed(press);
                }
            }
            edited.countDown();
        });
        JDialog editor = ValuationMatrixTest.waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            ValuationMatrixTest.find(editor, JTextField.class).get(0).setText("t4-entry-2");
            ValuationMatrixTest.find(editor, JTextArea.class).get(0).setText("checked");
            // Setting YES_OPTION on the option pane stands for pressing its Yes button, and this
            // ends the blocked press.
            ValuationMatrixTest.find(editor, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION);
        });
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            GridTableModel model = MainWindow4.getTableModel(grid[0]);
            assertEquals("checked", model.getNote(item));
            // The stored item must equal the result of Item3.parse on the typed key, so the text
            // is matched by value, not by instance.
            assertEquals(Item3.parse("t4-entry-2"), model.getItem(item));
        });
    }

    @Test
    void clearInTheEntryEditorTakesTheItemsEntryAway() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        Item3 entry = new Item3("t4-entry-3", null, 1);
        session.getDevices().setAssumptions(List.of(entry));

        JTable[] table = new JTable[1];
        MainWindow4[] grid = new MainWindow4[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new MainWindow4LaunchAction(main).run(null);
            table[0] = ValuationMatrixTest.find(WindowNavigator.peekWindow(session), JTable.class).get(0);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof TableClickHandler) {
                    grid[0] = ((TableClickHandler) listener).owner;
                }
            }
            JTree tree = MainWindow4.getGrid(grid[0]);
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            GridTableModel model = MainWindow4.getTableModel(grid[0]);
            // Gives the node an entry with value 0.0 and note "old" before the click, so that the
            // editor opens with something to clear.
            model.setEntry(item, entry, 0.0, "old", null);
            model.fireTableDataChanged();
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getNodeAt(r) == item) {
                    row[0] = r;
                }
            }
            // Confirms that the entry is in place before the editor is opened.
            assertEquals(entry, model.getItem(item));
        });
        CountDownLatch edited = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false,
                    MouseEvent.BUTTON3);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof TableClickHandler) {
                    listener.mousePressed(press);
                }
            }
            edited.countDown();
        });
        JDialog editor = ValuationMatrixTest.waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            // The editor must open prefilled with the node's existing note.
            assertEquals("old", ValuationMatrixTest.find(editor, JTextArea.class).get(0).getText());
            // NO_OPTION is the clear choice; once the press returns, the node must hold no
            // override.
            ValuationMatrixTest.find(editor, JOptionPane.class).get(0).setValue(JOptionPane.NO_OPTION);
        });
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        // Read on the test thread after the latch shows that the press has returned.
        assertNull(item.getOverride(null));
    }

    @Test
    void applyingAnEmptyAssumptionTakesTheItemsEntryAway() throws Exception {
        // Neither the session nor the node is given a name here, unlike in the other tests.
        Session session = new Session();
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        session.getRegistry().addElementToGroup(group, item);
        Item3 entry = new Item3("t4-entry-4", null, 1);
        session.getDevices().setAssumptions(List.of(entry));
        JTable[] table = new JTable[1];
        MainWindow4[] grid = new MainWindow4[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            new MainWindow4LaunchAction(new MainFrame(session, null, null)).run(null);
            table[0] = ValuationMatrixTest.find(WindowNavigator.peekWindow(session), JTable.class).get(0);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof TableClickHandler) {
                    grid[0] = ((TableClickHandler) listener).owner;
                }
            }
            JTree tree = MainWindow4.getGrid(grid[0]);
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            GridTableModel model = MainWindow4.getTableModel(grid[0]);
            // As in the previous test, the node starts with an entry and the note "old".
            model.setEntry(item, entry, 0.0, "old", null);
            model.fireTableDataChanged();
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getNodeAt(r) == item) {
                    row[0] = r;
                }
            }
        });
        CountDownLatch edited = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
                    MouseEvent.BUTTON1);
            for (MouseListener listener : table[0].getMouseListeners()) {
                if (listener instanceof TableClickHandler) {
                    listener.mousePressed(press);
                }
            }
            edited.countDown();
        });
        JDialog editor = ValuationMatrixTest.waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            // An empty assumption key with a non-empty note; applying it with YES must still leave
            // the node with no override.
            ValuationMatrixTest.find(editor, JTextField.class).get(0).setText("");
            ValuationMatrixTest.find(editor, JTextArea.class).get(0).setText("db note only");
            ValuationMatrixTest.find(editor, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION);
        });
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        assertNull(item.getOverride(null));
    }
}
