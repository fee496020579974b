/*
 * Opens the scenario windows of a project with two profiles, Baseline and Target, from the main
 * window and checks their layout, XML export, close and rebuild entries. Each action goes through
 * run, which starts it on the event thread, answers dialogs from the test thread and records
 * message panes and runtime exceptions in errors. scenarioFrame takes the session's top window
 * from WindowNavigator as the scenario window, and find searches it for a component type.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The scenario windows of the main window: flat or one tab per profile, and their XML export. */
class ScenarioViewsTest {
    @TempDir
    Path dir;

    private Session session;
    private MainFrame mainFrame;
    /**
     * Messages from closed panes and exceptions thrown by actions, in order; each test expects it
     * empty.
     */
    private final List<String> errors = new ArrayList<>();

    @BeforeEach
    void openProject() throws Exception {
        session = new Session();
        // filled the way a project file is loaded
        session.setInitialized(true);
        session.getProfiles().setItems(List.of(new Person("Baseline", "Current state", session),
                new Person("Target", "After the plan", session)));
        session.setInitialized(false);
        SwingUtilities.invokeAndWait(() -> mainFrame = new MainFrame(session, null, null));
    }

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void tabbedViewHasAllThenOneTabPerProfileThenExportAndImport() throws Exception {
        run(new ModeSecondaryLaunchAction(mainFrame), null);
        assertEquals(List.of(), errors);
        JTabbedPane tabs = find(scenarioFrame(), JTabbedPane.class);
        assertNotNull(tabs);
        // Five tabs: all positions, one per profile, export and import; after opening, the import
        // tab at index 4 is selected.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Baseline", tabs.getTitleAt(1));
        assertEquals("Target", tabs.getTitleAt(2));
        assertTrue(tabs.getComponentAt(0) instanceof TabPanel);
        assertTrue(tabs.getComponentAt(3) instanceof ExportPanel);
        assertTrue(tabs.getComponentAt(4) instanceof ImportPanel);
        assertEquals(4, tabs.getSelectedIndex());
    }

    @Test
    void flatViewShowsOnePanelAndNoTabs() throws Exception {
        run(new VariantLaunchAction(mainFrame), null);
        assertEquals(List.of(), errors);
        JFrame frame = scenarioFrame();
        assertEquals(null, find(frame, JTabbedPane.class));
        assertNotNull(find(frame, TabPanel.class));
    }

    @Test
    void exportTabWritesEveryProfileToTheChosenXmlFile() throws Exception {
        run(new ModeSecondaryLaunchAction(mainFrame), null);
        ExportPanel export = find(scenarioFrame(), ExportPanel.class);
        AbstractButton button = null;
        // Takes the export panel's button whose action is an ExportAction; only direct children of
        // the panel are checked.
        for (Component k : export.getComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getAction() instanceof ExportAction) {
                button = (AbstractButton) k;
            }
        }
        assertNotNull(button);
        File out = dir.resolve("scenario.xml").toFile();
        // Running that action with out answers its file chooser with the scenario file.
        run(button.getAction(), out);
        assertEquals(List.of(), errors);
        // Splitting with limit -1 yields the count plus one for both patterns, so the plus ones
        // cancel and the difference counts the tags that are not closing tags: 1 list, 1 for all
        // positions and 2 profiles give 4.
        String xml = Files.readString(out.toPath(), StandardCharsets.UTF_8);
        // Baseline must appear after the first character and before Target, so the profiles are
        // written in list order.
        assertTrue(xml.indexOf("Baseline") > 0 && xml.indexOf("Target") > xml.indexOf("Baseline"), xml);
        // the list element, then one element for all positions and one per profile
        assertEquals(4, xml.split("<", -1).length - 1 - (xml.split("</", -1).length - 1), xml);
    }

    @Test
    void closeItemClosesTheWindowAndReturnsToTheMainWindow() throws Exception {
        run(new ModeLaunchAction(mainFrame), null);
        JFrame frame = scenarioFrame();
        // While the scenario window is open it is the session's top window; after Close the main
        // frame is again.
        assertEquals(frame, WindowNavigator.peekWindow(session));
        Action close = null;
        // The close entry is searched among the components of the first menu only.
        for (Component k : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getAction() instanceof CloseAction) {
                close = ((AbstractButton) k).getAction();
            }
        }
        assertNotNull(close);
        run(close, null);
        assertEquals(List.of(), errors);
        assertFalse(frame.isDisplayable());
        assertEquals(MainFrame.getFrame(mainFrame), WindowNavigator.peekWindow(session));
    }

    @Test
    void newItemBuildsTheTabsOfTheTabbedViewAnew() throws Exception {
        run(new ModeSecondaryLaunchAction(mainFrame), null);
        JFrame frame = scenarioFrame();
        Action rebuild = null;
        for (Component k : frame.getJMenuBar().getMenu(0).getMenuComponents()) {
            if (k instanceof AbstractButton && ((AbstractButton) k).getAction() instanceof NewAction) {
                rebuild = ((AbstractButton) k).getAction();
            }
        }
        assertNotNull(rebuild);
        run(rebuild, null);
        assertEquals(List.of(), errors);
        JTabbedPane tabs = find(frame, JTabbedPane.class);
        // Rebuilding keeps five tabs in the same order and selects the import tab again.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Target", tabs.getTitleAt(2));
        assertEquals(4, tabs.getSelectedIndex());
    }

    private JFrame scenarioFrame() {
        Window top = WindowNavigator.peekWindow(session);
        // Fails unless the session's top window is a showing JFrame other than the main frame.
        assertTrue(top instanceof JFrame && top != MainFrame.getFrame(mainFrame) && top.isShowing(), "no scenario window");
        return (JFrame) top;
    }

    /**
     * Returns the first component of the given type under c, checking each component before its
     * children, or null when there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action on the event thread and answers its dialogs as a user would. */
    private void run(Action action, File out) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                action.actionPerformed(new ActionEvent(MainFrame.getFrame(mainFrame), ActionEvent.ACTION_PERFORMED, null));
            } catch (RuntimeException e) {
                // Recorded, so the test sees a thrown exception as a failed errors assertion
                // rather than an uncaught event-thread error.
                errors.add(String.valueOf(e));
            } finally {
                done.set(true);
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!done.get()) {
            assertTrue(System.currentTimeMillis() < end, "action did not finish");
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        answer((JDialog) w, out);
                    }
                }
            });
        }
        // An empty task queued behind any events the action posted, so those events have run
        // before the test inspects the windows.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Approves a file chooser with out, or logs a message pane's text and closes the pane, then
     * stops; it presses no OK or Cancel buttons, so other dialogs stay showing.
     */
    private void answer(Container c, File out) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) {
                ((JFileChooser) k).setSelectedFile(out);
                ((JFileChooser) k).approveSelection();
                return;
            }
            if (k instanceof JOptionPane) {
                Object message = ((JOptionPane) k).getMessage();
                errors.add(message instanceof JTextComponent ? ((JTextComponent) message).getText() : String.valueOf(message));
                ((JOptionPane) k).setValue(JOptionPane.CLOSED_OPTION);
                return;
            }
            if (k instanceof Container) {
                answer((Container) k, out);
            }
        }
    }
}
