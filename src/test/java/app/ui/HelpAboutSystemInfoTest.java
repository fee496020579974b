/*
 * Opens a MainFrame on a named session before each test, disposes its frame after, and works three
 * of its commands through its actions and menu. The about box is modal, so it is opened with
 * invokeLater and found by polling Window.getWindows from the test thread. The system information
 * dialog is found as a showing dialog that holds text fields. find walks a component tree,
 * stepping into a window's content pane, to collect the labels and fields whose text the tests
 * read.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The small jobs of the main window: help, the about box and the system information. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HelpAboutSystemInfoTest {
    private final Session session = new Session();
    private MainFrame main;

    @BeforeAll
    static void messagesToTheLog() {
        // the program's own quiet mode: an error is printed rather than shown in a dialog that waits
        MessageLog.silence();
    }

    @BeforeEach
    void openProject() throws Exception {
        session.setName("Plan");
        SwingUtilities.invokeAndWait(() -> main = new MainFrame(session, null, null));
    }

    @AfterEach
    void closeWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> MainFrame.getFrame(main).dispose());
    }

    @Test
    void theAboutEntryShowsEditionVersionAndBuildDate() throws Exception {
        // invokeLater, not invokeAndWait: a modal dialog's setVisible does not return until the
        // dialog closes, so invokeAndWait would block the test thread for good.
        SwingUtilities.invokeLater(() -> new ShowAboutAction(main).actionPerformed(null));
        JDialog about = null;
        // Polls up to 200 times, every 50 ms, about 10 seconds in all, and keeps the last showing
        // modal dialog found in a pass.
        for (int i = 0; i < 200 && about == null; i++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()) {
                    about = (JDialog) window;
                }
            }
        }
        assertNotNull(about);
        List<String> lines = new ArrayList<>();
        JDialog shown = about;
        // Labels are read and the dialog is disposed on the event thread. Disposing also ends the
        // modal wait of the action queued above.
        SwingUtilities.invokeAndWait(() -> {
            for (JLabel label : find(shown, JLabel.class)) {
                lines.add(label.getText());
            }
            shown.dispose();
        });
        assertTrue(lines.contains(Edition.getEditionName()));
        // The version is expected as major and minor joined by a dot, on a label of its own.
        assertTrue(lines.contains(Dates.getMajor() + "." + Dates.getMinor()));
        assertTrue(lines.contains(Dates.getBuildDate()));
    }

    @Test
    void systemInformationShowsLocaleAndMemoryAndIsRefreshedInTheSameWindow() throws Exception {
        // The array lets the lambda hand both dialog lookups back to the test thread.
        JDialog[] shown = new JDialog[2];
        List<String> values = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            new ToolsAction(main).actionPerformed(null);
            shown[0] = visibleInfo();
            for (JTextField field : find(shown[0], JTextField.class)) {
                values.add(field.getText());
            }
            // The dialog is hidden rather than disposed, so the second ToolsAction can show it
            // again and assertSame can compare the two lookups.
            shown[0].setVisible(false);
            new ToolsAction(main).actionPerformed(null);
            shown[1] = visibleInfo();
        });
        assertNotNull(shown[0]);
        // This dialog is not modal, so the action returns at once, which is why the whole sequence
        // fits in one invokeAndWait.
        assertFalse(shown[0].isModal());
        assertSame(shown[0], shown[1]);
        assertTrue(values.contains(Locale.getDefault().getDisplayName()));
        String max = String.valueOf(Runtime.getRuntime().maxMemory());
        // Exactly one field must begin with the JVM's maximum heap in bytes; startsWith allows
        // more text after the number.
        assertEquals(1, values.stream().filter(v -> v.startsWith(max)).count());
        SwingUtilities.invokeAndWait(() -> shown[1].setVisible(false));
    }

    @Test
    void helpWithoutADocumentLocationOpensNothing() throws Exception {
        // These are the windows open before the click; any new window must not be showing
        // afterwards.
        List<Window> before = List.of(Window.getWindows());
        List<Object> clicked = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = MainFrame.getFrame(main).getJMenuBar();
            // The last menu of the bar is taken as the help menu.
            JMenu help = bar.getMenu(bar.getMenuCount() - 1);
            for (int i = 0; i < help.getItemCount(); i++) {
                // getItem gives null for separators, so those entries are skipped. Every item
                // whose action is a HelpDialogAction is clicked.
                if (help.getItem(i) != null && help.getItem(i).getAction() instanceof HelpDialogAction) {
                    help.getItem(i).doClick();
                    clicked.add(help.getItem(i));
                }
            }
        });
        // Exactly one such help entry must exist.
        assertEquals(1, clicked.size());
        for (Window window : Window.getWindows()) {
            assertTrue(before.contains(window) || !window.isShowing());
        }
    }

    /**
     * Returns the first showing dialog that holds a text field, or null if there is none.
     */
    private static JDialog visibleInfo() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && !find(window, JTextField.class).isEmpty()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Collects the root and its descendants of the given type, depth-first. For a window, the walk
     * continues in its content pane rather than its root pane, so only the content pane's children
     * are visited. A component with no children ends the recursion.
     */
    static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof RootPaneContainer) {
            root = ((RootPaneContainer) root).getContentPane();
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
