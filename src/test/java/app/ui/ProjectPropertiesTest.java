/*
 * Checks the project properties editor: saving a name and title, refusing changes in a read-only
 * edition, refusing a blank name, and inserting a setting row after the selected one. Each test
 * builds its windows on the event thread and works their fields and action buttons directly. The
 * edition mode is switched to 3 before each test and put back after. The file also holds static
 * helpers: a depth-first component search, a runner that dismisses each modal dialog an action
 * opens, and a poller that waits for a showing component.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProjectPropertiesTest {
    private int savedMode;

    /**
     * Stores the current mode so restoreEdition can put it back, even when a test changes the mode
     * again.
     */
    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restoreEdition() {
        Edition.setMode(savedMode);
    }

    @Test
    void propertiesEnteredInTheEditorAreStoredInTheProject() throws Exception {
        Session session = new Session();
        Window[] editor = new Window[1];
        MainFrame[] main = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            main[0] = new MainFrame(session, null, null);
            // A fresh session leaves NewProjectAction disabled.
            assertFalse(new NewProjectAction(main[0]).isEnabled());
            // The window on top of the navigator for this session after this action is taken to be
            // the editor.
            new RunSearchAction(main[0]).actionPerformed(new ActionEvent(this, 0, null));
            editor[0] = WindowNavigator.peekWindow(session);
            List<JTextField> fields = find(editor[0], JTextField.class);
            // The surrounding spaces are kept here so the check below can show the saved name is
            // trimmed: " Plan A " becomes "Plan A".
            fields.get(0).setText(" Plan A ");
            fields.get(1).setText("North site");
            for (AbstractButton button : find(editor[0], AbstractButton.class)) {
                if (button.getAction() instanceof SaveAction) {
                    button.doClick();
                }
            }
        });
        assertEquals("Plan A", session.getName());
        assertEquals("North site", session.getTitle());
        assertTrue(session.isDirty());
        SwingUtilities.invokeAndWait(() -> {
            // Once saved, the main frame is on top of the navigator for the session again.
            assertEquals(MainFrame.getFrame(main[0]), WindowNavigator.peekWindow(session));
            editor[0].dispose();
            MainFrame.getFrame(main[0]).dispose();
        });
    }

    @Test
    void aReadOnlyProjectKeepsItsProperties() throws Exception {
        // Overrides the mode set before the test, and the after-test hook still restores the saved
        // one.
        Edition.setMode(0);
        Session session = new Session();
        List<Integer> answers = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // answers::add gathers the codes the window reports; a read-only save reports a single
            // 1 and leaves name and dirty flag untouched.
            ItemEditorWindow window = new ItemEditorWindow(session, answers::add, "", null);
            ItemEditorWindow.getNameField(window).setText("Other");
            ItemEditorWindow.requestSave(window);
            ItemEditorWindow.getFrame(window).dispose();
        });
        assertEquals(List.of(1), answers);
        assertNull(session.getName());
        assertFalse(session.isDirty());
    }

    @Test
    void aProjectIsNotSavedWithoutAName() throws Exception {
        Session session = new Session();
        List<Integer> answers = new ArrayList<>();
        ItemEditorWindow[] window = new ItemEditorWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new ItemEditorWindow(session, answers::add, "", null);
            ItemEditorWindow.getNameField(window[0]).setText("  ");
            ItemEditorWindow.getPathField(window[0]).setText("North site");
        });
        // The blank-name save may open a modal message, so it goes through answer, which dismisses
        // each modal dialog.
        answer(() -> ItemEditorWindow.requestSave(window[0]));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(ItemEditorWindow.getFrame(window[0]).isDisplayable());
            assertTrue(ItemEditorWindow.checkChanges(window[0]));
            ItemEditorWindow.getFrame(window[0]).dispose();
        });
        // A refused save reports nothing, keeps the editor open with changes pending, and stores
        // neither name nor title.
        assertEquals(List.of(), answers);
        assertNull(session.getName());
        assertEquals("", session.getTitle());
        assertFalse(session.isDirty());
    }

    @Test
    void anInsertedEntryComesAfterTheSelectedRowAndIsEdited() throws Exception {
        Session session = new Session();
        session.getConfig().add("site", null, "North");
        session.getConfig().add("owner", null, "Ann");
        SwingUtilities.invokeAndWait(() -> {
            ItemEditorWindow window = new ItemEditorWindow(session, null, "", null);
            JTable table = find(ItemEditorWindow.getFrame(window), JTable.class).get(0);
            // Row 0 is selected, so the inserted entry must land at index 1, between site and
            // owner, and be opened for editing.
            table.setRowSelectionInterval(0, 0);
            for (AbstractButton button : find(ItemEditorWindow.getFrame(window), AbstractButton.class)) {
                if (button.getAction() instanceof InsertRowAction) {
                    button.doClick();
                }
            }
            assertEquals(List.of("site", "", "owner"), List.of(table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0)));
            assertEquals(1, table.getEditingRow());
            // Renaming the first key to port still leaves North shown as its value.
            table.setValueAt("port", 0, 0);
            assertEquals("North", CatalogueAssessmentTest.shownAt(table, 0, 1));
            ItemEditorWindow.getFrame(window).dispose();
        });
    }

    /**
     * Collects matches depth-first, the root before its children, so get(0) is the first in that
     * order. A JFrame is searched from its content pane, which leaves out its menu bar and glass
     * pane; other windows are searched whole.
     */
    static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof JFrame) {
            root = ((JFrame) root).getContentPane();
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /** Runs the action on the event thread and closes each modal dialog it opens, as a user dismissing it. */
    static void answer(Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        // Every 50 ms until the action ends, disposes each showing modal dialog; non-modal windows
        // are left open.
        while (!done.await(50, TimeUnit.MILLISECONDS)) {
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()) {
                        window.dispose();
                    }
                }
            });
        }
    }

    /** Waits for a showing window to hold a component of the type, and gives the first found. */
    static <T> T showing(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        // Gives up after 300 tries of 100 ms, about 30 seconds, and then fails naming the type.
        for (int i = 0; i < 300 && found.isEmpty(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing()) {
                        found.addAll(find(window, type));
                    }
                }
            });
        }
        assertFalse(found.isEmpty(), type.getName());
        return found.get(0);
    }
}
