/*
 * Starts the program and its main window, puts projects or files in it, and checks what the
 * windows offer and how they close. For the whole class, messages go to the log and
 * recent-document settings go to a separate preferences node, which is removed afterwards while
 * the default root is restored. Before each test a spare main frame, keeper, is opened and the
 * edition mode is saved; both are undone after the test. Window work runs inside invokeAndWait,
 * and the class timeout runs each test on a separate thread, so a hung window fails the test after
 * 60 seconds.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Starting the program, putting a project in its main window, and closing it (unlicensed, as it starts). */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProjectWindowOpenCloseTest {
    /**
     * Name of the preferences node used while these tests run; dropTheSettings removes it again.
     */
    private static final String TEST_SETTINGS = "app-ui-test-project-window";
    private int savedMode;
    private MainFrame keeper;

    @BeforeAll
    static void messagesToTheLog() {
        // the program's own quiet mode (its command-line option): messages are printed, not shown in dialogs
        MessageLog.silence();
        // recent documents are remembered in a settings node of the test's own
        PrefStore.setRoot(TEST_SETTINGS);
    }

    @AfterAll
    static void dropTheSettings() throws Exception {
        Preferences.userRoot().node(TEST_SETTINGS).removeNode();
        // Restores the default root: PrefStore's package name with dots turned into slashes, the
        // separator of preferences node paths.
        PrefStore.setRoot(PrefStore.class.getPackageName().replace('.', '/'));
    }

    @BeforeEach
    void openAnotherWindow() throws Exception {
        // Saved because one test switches the edition; closeIt restores it.
        savedMode = Edition.getViewMode();
        // closing the last main window ends the program, so another one stays open
        SwingUtilities.invokeAndWait(() -> keeper = new MainFrame((DocumentBase) null, null));
    }

    @AfterEach
    void closeIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> MainFrame.getFrame(keeper).dispose());
        Edition.setMode(savedMode);
    }

    @Test
    void theProgramStartsWithAnEmptyMainWindowThatOffersOpenAndCloses() throws Exception {
        // Frames that exist before the start; the frame Launcher.start adds is the one missing
        // from this list.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        JFrame[] started = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            Launcher.start(null);
            for (Frame frame : Frame.getFrames()) {
                if (!before.contains(frame)) {
                    started[0] = (JFrame) frame;
                }
            }
        });
        assertTrue(started[0].isVisible());
        List<Action> actions = menuActions(started[0].getJMenuBar());
        long opens = actions.stream().filter(a -> a instanceof OpenFileAction2 && a.isEnabled()).count();
        // One enabled open entry is expected for each enabled feature flag, so zero, one or two.
        assertEquals((FeatureFlags.isPrimaryEnabled() ? 1 : 0) + (FeatureFlags.isSecondaryEnabled() ? 1 : 0), opens);
        Action close = actions.stream().filter(a -> a instanceof FlagAction).findFirst().get();
        // Closing the started window disposes it while keeper stays displayable.
        SwingUtilities.invokeAndWait(() -> close.actionPerformed(null));
        assertFalse(started[0].isDisplayable());
        assertTrue(MainFrame.getFrame(keeper).isDisplayable());
    }

    @Test
    void aProjectInTheWindowListsItsJobsRunsThemOnClickAndClosesWithoutSaving() throws Exception {
        Session session = new Session();
        session.setName("Plan");
        MainFrame[] main = new MainFrame[1];
        Window[] opened = new Window[1];
        List<Action> entries = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            main[0] = new MainFrame(session, null, null);
            assertSame(session, MainFrame.getDocument(main[0]));
            assertSame(MainFrame.getFrame(main[0]), WindowNavigator.peekWindow(session));
            JTree tree = MainFrame.getTree(main[0]);
            // getRowCount is read on each pass, so rows revealed by expanding are expanded as
            // well.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            int editorRow = -1;
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object entry = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                // Records each tree entry that carries an action, and the row of the one whose
                // action is RunSearchAction.
                if (entry instanceof NodeLabel && NodeLabel.getAction((NodeLabel) entry) != null) {
                    entries.add(NodeLabel.getAction((NodeLabel) entry));
                    if (NodeLabel.getAction((NodeLabel) entry) instanceof RunSearchAction) {
                        editorRow = row;
                    }
                }
            }
            Rectangle at = tree.getRowBounds(editorRow);
            // A press two pixels inside that row's bounds runs its entry, which opens a window
            // that WindowNavigator then reports as the session's top window.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, at.x + 2, at.y + 2, 1, false));
            opened[0] = WindowNavigator.peekWindow(session);
            // a job window reports back: the tree is built again with the groups the user had opened
            int rows = tree.getRowCount();
            // The tree is replaced: the row count matches, but the JTree is a new instance.
            main[0].onIndex(0);
            assertEquals(rows, MainFrame.getTree(main[0]).getRowCount());
            assertNotSame(tree, MainFrame.getTree(main[0]));
        });
        assertTrue(entries.stream().anyMatch(a -> a instanceof ShowCommentAction));
        assertTrue(entries.stream().anyMatch(a -> a instanceof ShowChartAction));
        assertTrue(entries.stream().anyMatch(a -> a instanceof ShowAboutAction));
        // the view group (properties, query, feature lists...) is for the licensed program only
        assertFalse(entries.stream().anyMatch(a -> a instanceof RunQueryAction || a instanceof ShowPropertiesAction
                || a instanceof OpenEditorAction));
        assertNotSame(MainFrame.getFrame(main[0]), opened[0]);
        assertTrue(opened[0].isVisible());
        // Even with the session marked changed, sending windowClosing to each listener must
        // dispose the frame and leave no windows registered for the session.
        session.markDirty();
        SwingUtilities.invokeAndWait(() -> {
            opened[0].dispose();
            JFrame frame = MainFrame.getFrame(main[0]);
            for (WindowListener listener : frame.getWindowListeners()) {
                listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertFalse(MainFrame.getFrame(main[0]).isDisplayable());
        assertFalse(WindowNavigator.hasWindows(session));
    }

    @Test
    void inAnEditionThatEditsTheJobGroupsShowOpenAndTheProjectIsWritable() throws Exception {
        // Switches the edition for this test only; closeIt restores the saved mode.
        Edition.setMode(3);
        Session session = new Session();
        List<Action> shown = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            JTree tree = MainFrame.getTree(main);
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object entry = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                if (entry instanceof NodeLabel && NodeLabel.getAction((NodeLabel) entry) != null) {
                    shown.add(NodeLabel.getAction((NodeLabel) entry));
                }
            }
            // Disposed inside the same event-thread task, so keeper is the only main frame left
            // afterwards.
            MainFrame.getFrame(main).dispose();
        });
        assertTrue(Session.isSafe(session));
        assertTrue(shown.stream().anyMatch(a -> a instanceof RunSearchAction));
        assertTrue(shown.stream().anyMatch(a -> a instanceof AnalysisRiskAction));
    }

    @Test
    void aFileThatIsNotAProjectIsRefusedAndLeftAsItWas(@TempDir File dir) throws Exception {
        File file = new File(dir, "notes.xml");
        String text = "<?xml version=\"1.0\"?><notes>kept</notes>";
        Files.writeString(file.toPath(), text);
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // Starting with an XML file that is not a project must leave no new displayable frame, the
        // file's text unchanged and no other file in dir.
        SwingUtilities.invokeAndWait(() -> Launcher.start(file.getPath()));
        for (Frame frame : Frame.getFrames()) {
            assertTrue(before.contains(frame) || !frame.isDisplayable());
        }
        assertEquals(text, Files.readString(file.toPath()));
        assertEquals(List.of("notes.xml"), Arrays.asList(dir.list()));
    }

    @Test
    void aDatabaseProjectWithoutAServerIsNotOpened() {
        // The factory names a PostgreSQL server that the test does not start, with an empty
        // password; building the session must end in CancelledException.
        ConnectionFactory factory = new ConnectionFactory();
        factory.setServer("postgresql");
        factory.setHost("127.0.0.1:1");
        factory.setDatabase("projects");
        factory.setPassword(new char[0]);
        DefaultSource source = new DefaultSource(factory, "Plan");
        assertThrows(CancelledException.class, () -> new Session(source, false, null));
    }

    /**
     * Collects the actions of the direct items of each menu. getItem returns null for separators,
     * and items without an action are skipped, so the contents of submenus are not searched.
     */
    private static List<Action> menuActions(JMenuBar bar) {
        List<Action> actions = new ArrayList<>();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null && item.getAction() != null) {
                    actions.add(item.getAction());
                }
            }
        }
        return actions;
    }
}
