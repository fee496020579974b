/*
 * Tests assessing catalogue entries through the workbench table and the windows around it. setUp
 * puts entries c1 and c2 into the shared catalogue. Most tests call openProject to build a session
 * with two profiles in a given edition mode, open the workbench, and then drive the table's
 * actions or mouse presses on the event dispatch thread. They check both what the table shows and
 * what the session stores. tearDown disposes every window, clears the catalogue and restores the
 * mode, and a few tests work on model objects alone.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Assess catalogue entries in the workbench, one maturity level per entry and profile. */
class CatalogueAssessmentTest {
    /**
     * The view mode before the test, restored in tearDown because openProject changes it.
     */
    private int savedMode;
    private Session session;
    private Item2 first;
    private Item2 second;
    private Person phase1;
    private Person phase2;

    @BeforeEach
    void setUp() throws Exception {
        // Read before any test changes the mode.
        savedMode = Edition.getViewMode();
        SwingUtilities.invokeAndWait(() -> {
            Catalog2 catalogue = StoreFacade.getDefaultRegistry();
            first = new Item2("c1", "entry one", (Item2) null);
            second = new Item2("c2", "entry two", (Item2) null);
            for (Item2 item : List.of(first, second)) {
                item.setKind(ItemKind.Contramedida);
                catalogue.addItem(item);
                catalogue.register(item.getName(), item);
            }
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            StoreFacade.getDefaultRegistry().clear();
        });
        Edition.setMode(savedMode);
    }

    /** A project with two phases whose catalogue source is switched on, as the program holds it. */
    private void openProject(int mode) {
        // The mode is set before the session is created, and each test passes its own value.
        Edition.setMode(mode);
        session = new Session();
        phase1 = new Person("P1", "one", session);
        phase2 = new Person("P2", "two", session);
        session.getProfiles().setItems(List.of(phase1, phase2));
        session.getSourceFilter().setLocked(Standard.PILAR, true);
    }

    private TreeTablePanel openWorkbench() {
        MainFrame main = new MainFrame(session, null, null);
        // The launch action is run directly, then the window that WindowNavigator returns for the
        // session is searched for its tree-table panel.
        new DetailPanel2LaunchAction(main).run(new ActionEvent(this, 0, null));
        Window w = WindowNavigator.peekWindow(session);
        assertNotNull(w);
        TreeTablePanel panel = find(w, TreeTablePanel.class);
        assertNotNull(panel);
        return panel;
    }

    /**
     * Searches in pre-order: a child is checked, then its own children, before later siblings. The
     * first match wins, and null means none was found.
     */
    private static <T extends Component> T find(Container c, Class<T> kind) {
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child))
                return kind.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, kind);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Goes through the model, so a profile still finds its view column if columns are moved. -1
     * means no column belongs to the profile.
     */
    private static int columnOf(JTable table, Person person) {
        StyledTableModel model = (StyledTableModel) table.getModel();
        for (int col = 0; col < table.getColumnCount(); col++)
            if (model.getPersonAt(table.convertColumnIndexToModel(col)) == person)
                return col;
        return -1;
    }

    /**
     * -1 means the item is not among the table's rows, for example while it is not yet listed.
     */
    private static int rowOf(JTable table, Item2 item) {
        StyledTableModel model = (StyledTableModel) table.getModel();
        for (int row = 0; row < table.getRowCount(); row++)
            if (model.getRowObject(row) == item)
                return row;
        return -1;
    }

    /** The text the table draws in a cell. */
    static String shownAt(JTable table, int row, int col) {
        // prepareRenderer applies the cell's renderer, so this is the painted label text and not
        // the raw cell value.
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getText();
    }

    private static RatingLevel levelAt(JTable table, Item2 item, Person person) {
        // Both the row and the column must exist, or getValueAt fails on the -1 index.
        Object value = table.getValueAt(rowOf(table, item), columnOf(table, person));
        return CreditRating.levelOf((CreditRating) value);
    }

    @Test
    void ratingPopupSetsTheMaturityLevelOfTheSelectedCell() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            // Only c1 and c2 are in the catalogue, one row each.
            assertEquals(2, table.getRowCount());
            // The selection decides which cell the rating action changes, so it is set before the
            // action runs.
            table.changeSelection(rowOf(table, second), columnOf(table, phase2), false, false);

            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L3).actionPerformed(new ActionEvent(table, 0, null));

            assertEquals(RatingLevel.L3, levelAt(table, second, phase2));
            assertEquals("L3", shownAt(table, rowOf(table, second), columnOf(table, phase2)));
            // Levels are stored per module, profile and entry, and this one sits in the root
            // module.
            assertEquals(RatingLevel.L3, session.getEventBus().levelOf(session.getProjectFiles().getRootModule(), phase2, second));
            // The other cells keep ANY, the blank level, so only the selected cell changed.
            assertEquals(RatingLevel.ANY, levelAt(table, second, phase1));
            assertEquals(RatingLevel.ANY, levelAt(table, first, phase2));
        });
    }

    @Test
    void aCatalogueEntryOfTheMainWindowOpensThePagesOfThatCatalogue() throws Exception {
        // The catalogue book is loaded before the window work and removed from the global list in
        // finally, so other tests never see it.
        Group4 book = Group4.loadBook("catalogue");
        try {
            SwingUtilities.invokeAndWait(() -> {
                openProject(3);
                JTree tree = MainFrame.getTree(new MainFrame(session, null, null));
                // getRowCount is read on every pass because expanding a row adds rows below it,
                // and those are expanded in turn.
                for (int row = 0; row < tree.getRowCount(); row++)
                    tree.expandRow(row);
                TreeView2LaunchAction entry = null;
                // Keeps the last row whose label belongs to the session's catalogue source. If no
                // row matches, entry stays null and the run below fails.
                for (int row = 0; row < tree.getRowCount(); row++) {
                    Object label = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
                    if (label instanceof NodeLabel && ((NodeLabel) label).getGroup() == session.lookupSource("catalogue"))
                        entry = (TreeView2LaunchAction) NodeLabel.getAction((NodeLabel) label);
                }
                entry.run(new ActionEvent(this, 0, null));

                Window w = WindowNavigator.peekWindow(session);
                DetailPanel page = find(w, DetailPanel.class);
                assertNotNull(page);
                // The catalogue's page lists both c1 and c2.
                assertEquals(2, find(page, JTable.class).getRowCount());
            });
        } finally {
            Group4.getAllBooks().remove(book);
        }
    }

    @Test
    void removeFromThePopupGivesTheCellItsBlankLevelBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            TableMouseHandler handler = new TableMouseHandler(panel);
            table.changeSelection(rowOf(table, first), columnOf(table, phase1), false, false);
            new SetRatingAction(handler, RatingLevel.L2).actionPerformed(new ActionEvent(table, 0, null));
            assertEquals(RatingLevel.L2, levelAt(table, first, phase1));
            // The cell is selected again before Remove, so Remove acts on the same cell whatever
            // the rating action did to the selection.
            table.changeSelection(rowOf(table, first), columnOf(table, phase1), false, false);

            new RemoveAction(handler).actionPerformed(new ActionEvent(table, 0, null));

            assertEquals(RatingLevel.ANY, levelAt(table, first, phase1));
            // Removal clears the stored level as well as the table cell.
            assertEquals(RatingLevel.ANY, session.getEventBus().levelOf(session.getProjectFiles().getRootModule(), phase1, first));
        });
    }

    @Test
    void aRatedCellTakesTheLevelChosenNext() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            TableMouseHandler handler = new TableMouseHandler(panel);
            table.changeSelection(rowOf(table, first), columnOf(table, phase1), false, false);
            new SetRatingAction(handler, RatingLevel.L2).actionPerformed(new ActionEvent(table, 0, null));
            table.changeSelection(rowOf(table, first), columnOf(table, phase1), false, false);

            new SetRatingAction(handler, RatingLevel.L4).actionPerformed(new ActionEvent(table, 0, null));

            // The later level replaces L2 in the same cell.
            assertEquals(RatingLevel.L4, levelAt(table, first, phase1));
        });
    }

    @Test
    void cancellingTheWorkbenchPutsBackTheLevelsItOpenedWith() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            Group module = session.getProjectFiles().getRootModule();
            // A level set before the workbench opens belongs to the state that cancelling must
            // bring back.
            session.getEventBus().setLevel(first, module, phase1, RatingLevel.L2);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            table.changeSelection(rowOf(table, second), columnOf(table, phase2), false, false);
            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L3).actionPerformed(new ActionEvent(table, 0, null));
            Window w = WindowNavigator.peekWindow(session);

            // unlicensed, closing a changed window answers "no": the changes are cancelled
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));

            // The L3 made inside the workbench is gone, and the earlier L2 is still there.
            assertEquals(RatingLevel.ANY, session.getEventBus().levelOf(module, phase2, second));
            assertEquals(RatingLevel.L2, session.getEventBus().levelOf(module, phase1, first));
        });
    }

    @Test
    void theViewerEditionOnlyShowsTheLevels() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(0);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            table.changeSelection(rowOf(table, second), columnOf(table, phase1), false, false);

            // In this mode the rating action leaves the project unchanged.
            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L4).actionPerformed(new ActionEvent(table, 0, null));

            // isSafe stays false and the cell keeps ANY.
            assertFalse(Session.isSafe(session));
            assertEquals(RatingLevel.ANY, levelAt(table, second, phase1));
        });
    }

    @Test
    void theTabbedAssessmentShowsTheLevelsOfEachProfile() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            table.changeSelection(rowOf(table, first), columnOf(table, phase2), false, false);
            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L5).actionPerformed(new ActionEvent(table, 0, null));

            // A second main frame on the same session launches the tabbed window, with one tab per
            // profile in profile order.
            new MainWindow3LaunchAction(new MainFrame(session, null, null)).run(new ActionEvent(this, 0, null));
            JTabbedPane tabs = find(WindowNavigator.peekWindow(session), JTabbedPane.class);
            assertEquals(2, tabs.getTabCount());
            assertEquals("P1", tabs.getTitleAt(0));
            JTable one = find((Container) tabs.getComponentAt(0), JTable.class);
            JTable two = find((Container) tabs.getComponentAt(1), JTable.class);
            assertEquals(2, one.getRowCount());
            // Column 0 of each tab holds the entry name and column 1 its level for that tab's
            // profile. The L5 set for P2 shows only on the second tab.
            assertEquals(first.getName(), one.getValueAt(0, 0));
            assertEquals(RatingLevel.ANY, CreditRating.levelOf((CreditRating) one.getValueAt(0, 1)));
            assertEquals(RatingLevel.L5, CreditRating.levelOf((CreditRating) two.getValueAt(0, 1)));
        });
    }

    @Test
    void theTabbedAssessmentOfAProjectWithoutProfilesOpensTheProfileListFirst() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Edition.setMode(3);
            session = new Session();
            // With no profiles, the launch shows the profile list and no tabs. P1 is added to the
            // list and saved there.
            new MainWindow3LaunchAction(new MainFrame(session, null, null)).run(new ActionEvent(this, 0, null));
            Window list = WindowNavigator.peekWindow(session);
            assertNull(find(list, JTabbedPane.class));
            ((DefaultListModel<ListItem>) find(list, JList.class).getModel()).addElement(new ListItem(new Person("P1", "one", session)));
            clickAction(list, SaveAction.class);
        });
        // A separate invokeAndWait lets the events queued by the save run before the tabs are
        // looked up.
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(WindowNavigator.peekWindow(session), JTabbedPane.class);
            assertEquals(1, tabs.getTabCount());
            assertEquals("P1", tabs.getTitleAt(0));
        });
    }

    @Test
    void theStandardsFlagsAreTheirOwnSettingNotTheFontSize() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            ProfileManager standards = session.getSourceFilter();
            // A new project reports every standard as neither hidden nor fixed, even though
            // openProject locks one of them.
            for (Standard s : Standard.values()) {
                assertFalse(standards.isHidden(s));
                assertFalse(standards.isFixed(s));
            }
        });
    }

    @Test
    void discardingTheTabbedAssessmentStopsTheProjectsWorker() throws Exception {
        // The threads alive before the test, so the new Worker can be told apart from any left by
        // other tests.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainWindow3[] window = new MainWindow3[1];
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            new MainWindow3LaunchAction(new MainFrame(session, null, null)).run(new ActionEvent(this, 0, null));
            // The tabbed window is reached through the selection listener on its slider, since the
            // launch returns no handle to it.
            for (ChangeListener l : find(WindowNavigator.peekWindow(session), ValueSlider.class).getChangeListeners())
                if (l instanceof WindowSelectionListener)
                    window[0] = ((WindowSelectionListener) l).owner;
        });
        // Only a started thread shows up here, so this picks the first Worker that was started
        // during this test.
        Thread worker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof Worker && !before.contains(t)).findFirst().get();
        SwingUtilities.invokeAndWait(() -> MainWindow3.reload(window[0]));
        // join waits at most five seconds, so a worker that keeps running fails the assertion
        // instead of hanging the test.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    void clickingTheApplicabilityCellSwitchesTheEntryOffAndOn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            StyledTableModel model = (StyledTableModel) table.getModel();
            // flagColumn is a model index and is converted to a view index before use.
            int col = table.convertColumnIndexToView(model.flagColumn);
            int row = rowOf(table, second);
            assertEquals(Inclusion.YES, table.getValueAt(row, col));

            // A press on c2's flag cell turns it from YES to NO, both in the table and in the root
            // module's tracker. c1 stays YES, and c2's cell for phase1 then shows NS.
            press(table, row, col);
            assertEquals(Inclusion.NO, table.getValueAt(row, col));
            assertEquals(Inclusion.NO, session.getProjectFiles().getRootModule().getTracker().getStatus(second));
            assertEquals(Inclusion.YES, table.getValueAt(rowOf(table, first), col));
            assertEquals("NS", shownAt(table, row, columnOf(table, phase1)));

            // A second press turns the flag back on.
            press(table, row, col);
            assertEquals(Inclusion.YES, table.getValueAt(row, col));
        });
    }

    @Test
    void theEntryNamesAreGreyOnlyWhileTheViewIsReadOnly() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            JTable table = find(openWorkbench(), JTable.class);
            JCheckBoxMenuItem readOnly = null;
            // The last check-box item found in any menu of the workbench's bar is taken as the
            // read-only switch. Every component of the bar is cast to JMenu.
            for (Component menu : ((JFrame) WindowNavigator.peekWindow(session)).getJMenuBar().getComponents())
                for (Component item : ((JMenu) menu).getMenuComponents())
                    if (item instanceof JCheckBoxMenuItem)
                        readOnly = (JCheckBoxMenuItem) item;
            int col = 0;
            // The first column drawn by a TreeRenderer is the one holding entry names.
            while (!(table.getCellRenderer(0, col) instanceof TreeRenderer))
                col++;
            // Clearing the selection keeps selection colours out of the foreground checked below.
            table.clearSelection();

            // The first click turns read-only on and the names turn grey. The second turns it off,
            // and they take the table's own foreground again.
            readOnly.doClick();
            assertEquals(Color.GRAY, table.prepareRenderer(table.getCellRenderer(0, col), 0, col).getForeground());
            readOnly.doClick();
            assertEquals(table.getForeground(), table.prepareRenderer(table.getCellRenderer(0, col), 0, col).getForeground());
        });
    }

    @Test
    void ratingAGroupEntryRatesItsSubEntriesAndShowsTheirLevel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Catalog2 catalogue = StoreFacade.getDefaultRegistry();
            Item2 group = new Item2("g", "group", (Item2) null);
            group.setKind(ItemKind.Contramedida);
            catalogue.addItem(group);
            catalogue.register(group.getName(), group);
            Item2 a = new Item2("g.a", "a", (Item2) null);
            Item2 b = new Item2("g.b", "b", (Item2) null);
            for (Item2 item : List.of(a, b)) {
                item.setKind(ItemKind.Contramedida);
                // g is added and registered by name, while g.a and g.b are only linked under it.
                catalogue.link(group, item);
            }
            openProject(3);
            TreeTablePanel panel = openWorkbench();
            JTable table = find(panel, JTable.class);
            table.changeSelection(rowOf(table, group), columnOf(table, phase1), false, false);

            // Rating g at L2 for phase1 stores L2 for both sub-entries. g's own cell then reports
            // L2, while phase2 stays ANY.
            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L2).actionPerformed(new ActionEvent(table, 0, null));

            Group module = session.getProjectFiles().getRootModule();
            assertEquals(RatingLevel.L2, session.getEventBus().levelOf(module, phase1, a));
            assertEquals(RatingLevel.L2, session.getEventBus().levelOf(module, phase1, b));
            assertEquals(RatingLevel.L2, levelAt(table, group, phase1));
            assertEquals(RatingLevel.ANY, levelAt(table, group, phase2));
        });
    }

    @Test
    void aGroupEntryScoresEachSubEntryOnceThoughOneHasATopic() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Catalog2 catalogue = StoreFacade.getDefaultRegistry();
            Item2 group = new Item2("g", "group", (Item2) null);
            group.setKind(ItemKind.Contramedida);
            catalogue.addItem(group);
            catalogue.register(group.getName(), group);
            Item2 a = new Item2("g.a", "a", (Item2) null);
            Item2 b = new Item2("g.b", "b", (Item2) null);
            for (Item2 item : List.of(a, b)) {
                item.setKind(ItemKind.Contramedida);
                catalogue.link(group, item);
            }
            openProject(3);
            // Only a gets a topic, which is the case the test checks: a must still count once in
            // g's score.
            a.setTopic(new Topic(new Group4(session, "book"), "t", ItemKind.Control));
            TreeTablePanel panel = openWorkbench();
            panel.setPageIndex(2);
            JTable table = find(panel, JTable.class);
            table.changeSelection(rowOf(table, a), columnOf(table, phase1), false, false);
            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L1).actionPerformed(new ActionEvent(table, 0, null));
            table.changeSelection(rowOf(table, b), columnOf(table, phase1), false, false);
            new SetRatingAction(new TableMouseHandler(panel), RatingLevel.L5).actionPerformed(new ActionEvent(table, 0, null));
            // g must score the plain mean of a and b. For example, if a scores 1 and b scores 5, g
            // must score 3, while counting a twice would give about 2.33.
            assertEquals((scoreAt(table, a) + scoreAt(table, b)) / 2, scoreAt(table, group), 1e-9);
        });
    }

    /**
     * Reads the score from the phase1 column only.
     */
    private double scoreAt(JTable table, Item2 item) {
        return ((CreditRating) table.getValueAt(rowOf(table, item), columnOf(table, phase1))).getScore();
    }

    /** A group that the rules of two pages name is listed once among the catalogue's groups. */
    @Test
    void aGroupNamedByTwoPagesIsListedOnce() {
        Group4 book = new Group4(new Session(), "catalogue");
        new Topic(book, "one", ItemKind.Control).setGroup(ChainList.fromString("g:x"));
        new Topic(book, "two", ItemKind.Control).setGroup(ChainList.fromString("g:x"));
        // The second topic naming g:x must add nothing to the book's list.
        assertEquals(1, book.getMessages().size());
    }

    @Test
    void aCommentWrittenOnAnEntryShowsInItsCommentColumn() throws Exception {
        // A one-element array lets the lambda pass the table out to the test thread.
        JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            table[0] = find(openWorkbench(), JTable.class);
        });
        StyledTableModel model = (StyledTableModel) table[0].getModel();
        int col = table[0].convertColumnIndexToView(model.commentColumn);
        int row = rowOf(table[0], first);
        AtomicBoolean done = new AtomicBoolean();
        // The press runs through invokeLater because it opens a modal comment dialog. The loop
        // below types the text, sets OK and disposes each dialog until the press returns.
        SwingUtilities.invokeLater(() -> {
            try {
                press(table[0], row, col);
            } finally {
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        find((Container) w, JTextArea.class).setText("check the logs");
                        find((Container) w, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(String.valueOf(table[0].getValueAt(row, col)).contains("check the logs"));
            // Only the pressed entry gets the comment, and c2's comment cell stays empty.
            assertEquals("", table[0].getValueAt(rowOf(table[0], second), col));
        });
    }

    /**
     * Clicks every button in the tree whose action is of the given kind. The children of a button
     * that matches are not searched.
     */
    private static void clickAction(Container c, Class<?> kind) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && kind.isInstance(((AbstractButton) child).getAction()))
                ((AbstractButton) child).doClick();
            else if (child instanceof Container)
                clickAction((Container) child, kind);
        }
    }

    /** The window's help shows the selected entry's help page; it stops on the hidden name of the help index and says so under the entry's owner. */
    @Test
    void helpShowsThePageOfTheSelectedEntry() throws Exception {
        // c1.a is a child of c1. It is created here and added to the catalogue on the event
        // thread.
        Item2 sub = new Item2("c1.a", "entry one a", first);
        JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(() -> {
            sub.setKind(ItemKind.Contramedida);
            StoreFacade.getDefaultRegistry().addItem(sub);
            openProject(3);
            table[0] = find(openWorkbench(), JTable.class);
        });
        int[] row = {-1};
        // The child's row can appear later than the window, so it is polled up to 100 times at 50
        // ms intervals. If it never appears, the row stays -1.
        for (int tries = 0; row[0] < 0 && tries < 100; tries++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> row[0] = rowOf(table[0], sub));
        }
        AbstractButton[] help = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0].changeSelection(row[0], 1, false, false);
            // Every button bound to a HelpAction is checked, and the last one found is clicked.
            for (AbstractButton button : CatalogueHierarchyTest.find(WindowNavigator.peekWindow(session), AbstractButton.class))
                if (button.getAction() instanceof HelpAction)
                    help[0] = button;
        });
        List<String> titles = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        // The click runs through invokeLater because help may open a dialog. The title of every
        // dialog shown before the click returns is recorded, and the dialog is closed.
        SwingUtilities.invokeLater(() -> {
            try {
                help[0].doClick();
            } finally {
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        titles.add(((JDialog) w).getTitle());
                        w.dispose();
                    }
                }
            });
        }
        // Exactly one dialog opened, titled with the parent c1's name rather than c1.a's.
        assertEquals(List.of(first.getName()), titles);
    }

    private static void press(JTable table, int row, int col) {
        // The press lands two pixels inside the cell's top-left corner, so it falls inside the
        // cell and not on a grid line.
        Rectangle r = table.getCellRect(row, col, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }


    @Test
    void takingOverAProjectWithoutALevelForAnEntryKeepsTheLevelItHad() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            Group module = session.getProjectFiles().getRootModule();
            // the entries the applier walks, as the catalogue first listed them
            Item2 entry = StoreFacade.getCachedItems().get(0);
            // Only phase1 of this project has a level, L2, for that entry. The other project has
            // no level for it at all.
            session.getEventBus().setLevel(entry, module, phase1, RatingLevel.L2);
            Session other = new Session();
            Person otherPhase = new Person("P1", "one", other);
            other.getProfiles().setItems(List.of(otherPhase));
            FamilyChildIndex modules = new FamilyChildIndex(session);
            // Pairs this project's root module with the other project's root module, and phase1
            // with the other project's P1.
            modules.addChild(module, other.getProjectFiles().getRootModule());
            PersonChildIndex phases = new PersonChildIndex(session);
            phases.addChild(phase1, otherPhase);

            // run is called directly. The entry's L2 must survive because the other project has no
            // level to give it.
            new ChangeApplier(session, other, null, modules, phases, new ConfirmChoicePanel(session, null)).run();

            assertEquals(RatingLevel.L2, session.getEventBus().levelOf(module, phase1, entry));
        });
    }

    /** A catalogue entry is allowed unless a choice above it has another alternative chosen. */
    @Test
    void onlyTheChosenAlternativeOfAChoiceEntryIsAllowed() throws Exception {
        // Works on the model alone, with no window, so it runs on the test thread.
        openProject(3);
        Group4 book = new Group4(session, "catalogue");
        Topic single = new Topic(book, "single", ItemKind.Control);
        Topic choice = new Topic(book, "choice", ItemKind.Control);
        Topic chosen = new Topic(book, "chosen", ItemKind.Control);
        Topic other = new Topic(book, "other", ItemKind.Control);
        book.addChild(null, single);
        book.addChild(null, choice);
        book.addChild(choice, chosen);
        book.addChild(choice, other);
        choice.setDepth(2);
        Group module = session.getProjectFiles().getRootModule();
        // chosen is recorded as the link for phase1 in the root module, so findNodeMatch returns
        // it for choice. single has no choice above it, and other sits under the same choice
        // without being chosen.
        session.getEventBus().setLink(module, phase1, chosen);
        assertSame(chosen, session.getEventBus().findNodeMatch(choice, module, phase1));
        assertTrue(session.getEventBus().allows(module, phase1, single));
        assertTrue(session.getEventBus().allows(module, phase1, chosen));
        assertFalse(session.getEventBus().allows(module, phase1, other));
    }

    @Test
    void cancellingTwiceGivesBackTheChoicesTheWorkbenchOpenedWith() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openProject(3);
            Group module = session.getProjectFiles().addModule("m", null);
            Item2 choice = new Item2("ch", "choice", (Item2) null);
            Item2 a = new Item2("ch.a", "a", choice);
            Item2 b = new Item2("ch.b", "b", choice);
            EventBusHub bus = session.getEventBus();
            // a is recorded before begin, and b between the two rollbacks. The assertions require
            // exactly one link afterwards, mapping choice to a, so b must be gone and a kept.
            bus.record(module, phase1, a);
            bus.begin();
            bus.rollback();
            bus.record(module, phase1, b);
            bus.rollback();
            assertEquals(1, bus.getFieldLinks().size());
            assertSame(a, bus.getFieldLinks().values().iterator().next().lookup(choice));
        });
    }

    /** A catalogue reference of a book and the top-level reference of the same name are different entries. */
    @Test
    void removingATopLevelReferenceKeepsTheBookReferenceOfTheSameName() {
        // Both tags are named ref, and only the book differs: "book" for the nested one, null for
        // the top-level one.
        SeeTag nested = SeeTag.create("book", "ref");
        SeeTag top = SeeTag.create(null, "ref");
        Item2 parent = new Item2("p", "parent", (Item2) null);
        parent.addChild(nested);
        parent.addChild(top);
        // Removing top must match on the book as well as the name, leaving nested as the only
        // child.
        parent.removeChild(top);
        assertEquals(1, parent.getChildren().size());
        assertSame(nested, parent.getChildren().get(0));
    }
}
