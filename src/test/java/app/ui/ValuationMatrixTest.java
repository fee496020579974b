/*
 * Exercises the matrix window that ApplyFilterAction2 opens. One test edits a cell through a
 * synthetic double click and expects the table to show the value while the node's own member value
 * stays null. The other test opens the matrix for a session with no nodes and expects a message
 * dialog first, then a table in which no row holds a node. It also holds the waitForDialog and
 * find helpers that SelectionEntriesTest uses.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ValuationMatrixTest {
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restoreEdition() {
        // Restores only the mode; each test disposes its own windows at its end.
        Edition.setMode(savedMode);
    }

    @Test
    void aValueEnteredInTheMatrixShowsInItsCellAndDemoModeKeepsTheProject() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        Item3 dimension = new Item3("t4-dimension", null, 1);
        session.getDevices().setAssumptions(List.of(dimension));

        JFrame[] window = new JFrame[1];
        JTable[] table = new JTable[1];
        int[] row = {-1};
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new ApplyFilterAction2(main).run(null);
            window[0] = (JFrame) WindowNavigator.peekWindow(session);
            table[0] = find(window[0], JTable.class).get(0);
            JTree tree = (JTree) table[0].getDefaultRenderer(JTree.class);
            // Only row 1 is expanded, so the node must become visible through that single
            // expansion.
            tree.expandRow(1);
            ItemTableModel2 model = (ItemTableModel2) table[0].getModel();
            model.fireTableDataChanged();
            for (int r = 0; r < model.getRowCount(); r++) {
                if (model.getNodeAt(r) == item) {
                    row[0] = r;
                }
            }
            assertEquals(2, model.getColumnCount());
            // The cell must be empty before the edit.
            assertNull(model.getValueAt(row[0], 1));
        });

        CountDownLatch edited = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            Rectangle cell = table[0].getCellRect(row[0], 1, true);
            MouseEvent press = new MouseEvent(table[0], MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
                    MouseEvent.BUTTON1);
            for (MouseListener listener : table[0].getMouseListeners()) {
                // Only CellSelectionMouseAdapter receives the press, called directly from inside
                // invokeLater so that the blocked press cannot stall the test thread.
                if (listener instanceof CellSelectionMouseAdapter) {
                    listener.mousePressed(press);
                }
            }
            edited.countDown();
        });
        JDialog editor = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            find(editor, JTextField.class).get(0).setText("checked");
            find(find(editor, JToolBar.class).get(0), AbstractButton.class).get(0).doClick();
        });
        assertTrue(edited.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            Constraint shown = (Constraint) table[0].getValueAt(row[0], 1);
            assertNotNull(shown);
            assertEquals("checked", shown.getLabel());
            window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING));
        });
        // Even after the window has closed, the node still has no value for the dimension, so the
        // value entered stayed in the matrix.
        assertNull(item.getMemberValue(dimension));
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void aProjectWithoutItemsIsToldSoAndStillGetsAnEmptyMatrix() throws Exception {
        Session session = new Session();
        session.setName("p");
        session.getDevices().setAssumptions(List.of(new Item3("t4-dimension-2", null, 1)));
        CountDownLatch opened = new CountDownLatch(1);
        // Runs the action through invokeLater because it is expected to show a message dialog that
        // holds the event thread until dismissed.
        SwingUtilities.invokeLater(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new ApplyFilterAction2(main).run(null);
            opened.countDown();
        });
        JDialog message = waitForDialog();
        assertFalse(find(message, JOptionPane.class).isEmpty());
        // Disposing the message lets the action go on to open the matrix, after which the latch is
        // released.
        SwingUtilities.invokeAndWait(message::dispose);
        assertTrue(opened.await(20, TimeUnit.SECONDS));
        SwingUtilities.invokeAndWait(() -> {
            JFrame window = (JFrame) WindowNavigator.peekWindow(session);
            ItemTableModel2 model = (ItemTableModel2) find(window, JTable.class).get(0).getModel();
            for (int r = 0; r < model.getRowCount(); r++) {
                // Every row must hold no node.
                assertNull(model.getNodeAt(r));
            }
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Polls up to 200 times at 50 ms intervals, about 10 seconds, and returns the first showing
     * JDialog in Window.getWindows order. It does not check which code opened the dialog, so
     * callers rely on earlier windows having been disposed.
     */
    static JDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Searches depth-first and adds each match before its descendants, so get(0) is the first
     * match in that order. A matching component is also searched inside, because every Swing
     * component is a Container.
     */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
