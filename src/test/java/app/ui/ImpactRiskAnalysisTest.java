/*
 * Checks the impact and risk views for a session with two profiles, P1 and P2, and one group G
 * holding an empty item A whose single leaf is B. Each view action is run, its window is taken
 * from WindowNavigator.peekWindow, and its tables are found by walking components. Clicks are sent
 * as raw mouse presses near a cell's corner: a count of 2 opens a tree row and a count of 1
 * toggles the check column. runClosingMessages runs an action while closing and counting the
 * dialogs it opens, and the last test scores a rule built from stub Selectors.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Impact and risk of the project's items, one column per profile. */
class ImpactRiskAnalysisTest {
    /**
     * This holds the view mode in force before the test; tearDown restores it after mode 3 was
     * set.
     */
    private int savedMode;
    private Session session;
    private MainFrame main;
    private ProjectNode parent;
    private ProjectNode child;

    @BeforeEach
    void setUp() throws Exception {
        savedMode = Edition.getViewMode();
        SwingUtilities.invokeAndWait(() -> {
            // The mode, session, profiles, items and main window are all set up on the event
            // thread.
            Edition.setMode(3);
            session = new Session();
            // Two profiles give the views two per-profile columns, whose titles are the first
            // constructor argument.
            session.getProfiles().setItems(List.of(new Person("P1", "one", session), new Person("P2", "two", session)));
            ElementRegistry registry = session.getRegistry();
            Collapsible group = new Collapsible(registry, "G", "");
            registry.addGroup(group);
            parent = ProjectNode.createEmptyNode(session);
            parent.setSimpleName("A");
            group.addItem(parent);
            child = ProjectNode.createNode(session);
            child.setSimpleName("B");
            parent.addChild(child);
            main = new MainFrame(session, null, null);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Every window, including those the views opened, is disposed so that none carries
            // over to the next test.
            for (Window w : Window.getWindows())
                w.dispose();
        });
        Edition.setMode(savedMode);
    }

    /**
     * Runs the action, takes the session's top window, which must exist, and returns the first
     * table in it.
     */
    private JTable run(ActionBase action) {
        action.run(new ActionEvent(this, 0, null));
        Window w = WindowNavigator.peekWindow(session);
        assertNotNull(w);
        return find(w);
    }

    /**
     * Depth-first search that returns the first JTable in component order, or null when there is
     * none.
     */
    private static JTable find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable)
                return (JTable) child;
            if (child instanceof Container) {
                JTable found = find((Container) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void click(JTable table, int row, int col, int count) {
        Rectangle r = table.getCellRect(row, col, true);
        // Only a press is sent, 2 pixels inside the cell's top-left corner, with the given click
        // count and no modifier keys. The table is expected to act on the press alone.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                r.x + 2, r.y + 2, count, false, MouseEvent.BUTTON1));
    }

    @Test
    void globalImpactListsGroupsAndItemsWithAColumnPerProfile() throws Exception {
        Category3 category = new Category3("C", "threats", null);
        // The category is registered globally, so it is unregistered in finally even when an
        // assertion fails.
        CategoryRegistry.register(category);
        try {
            SwingUtilities.invokeAndWait(() -> {
                session.getReports().createEntry(child, category);
                JTable table = run(new AnalysisImpactAction(main));
                ImpactTableModel model = (ImpactTableModel) table.getModel();
                // Five columns: three fixed ones, then one per profile, with P1 at index 3 and P2
                // at index 4.
                assertEquals(5, model.getColumnCount());
                assertEquals("P1", model.getColumnName(3));
                assertEquals("P2", model.getColumnName(4));
                assertEquals(String.class, model.getColumnClass(3));

                // session and registry rows; opening the registry and then the group shows the item
                assertEquals(2, table.getRowCount());
                // Double-clicking row 1, the registry, adds its group as row 2. Double-clicking
                // the group then adds item A as row 3.
                click(table, 1, 1, 2);
                assertEquals(3, table.getRowCount());
                click(table, 2, 1, 2);
                assertEquals(4, table.getRowCount());
                assertSame(parent, model.getObjectAt(3));
                // Item A, on row 3, has no value under P1.
                assertNull(model.getValueAt(3, 3));

                // the check column marks a row for the export
                click(table, 3, 0, 1);
                assertEquals(Boolean.TRUE, model.getValueAt(3, 0));
                click(table, 3, 0, 1);
                assertEquals(Boolean.FALSE, model.getValueAt(3, 0));

                // under the item, its threat group's entry
                click(table, 3, 1, 2);
                click(table, 4, 1, 2);
                // The renderer registered for JTree.class is itself a JTree, so its rows can be
                // read directly.
                JTree tree = (JTree) table.getDefaultRenderer(JTree.class);
                assertEquals("threats", ItemClassificationTest.shownIn(tree, (DefaultMutableTreeNode) tree.getPathForRow(5).getLastPathComponent()));
            });
        } finally {
            CategoryRegistry.unregister(category);
        }
    }

    @Test
    void riskColumnsHoldGradesAndTheItemViewListsTheLeafItems() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable risk = run(new AnalysisRiskAction(main));
            // In the risk view, the profile columns hold Grade values rather than the strings of
            // the impact view.
            assertEquals(Grade.class, risk.getModel().getColumnClass(3));

            JTable items = run(new ItemRiskAction(main));
            // The item view lists only the leaf B, not its parent A.
            assertEquals(1, items.getRowCount());
            assertSame(child, ((ObfuscatedTableModel) items.getModel()).valueAtRow(0));
        });
    }

    /** Runs the action on the event thread, closing each message dialog it opens; gives the number of messages. */
    private static int runClosingMessages(Action action) throws Exception {
        // done is set in finally, so the polling loop below ends even when the action throws.
        AtomicBoolean done = new AtomicBoolean();
        AtomicInteger messages = new AtomicInteger();
        // The action is queued rather than waited for, because a modal message blocks it until the
        // loop below closes that message.
        SwingUtilities.invokeLater(() -> {
            try {
                action.actionPerformed(new ActionEvent(action, 0, null));
            } finally {
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(50);
            // Each showing JDialog is counted once, since it is disposed on the poll that finds
            // it. Disposing it also releases the action waiting on it.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        messages.incrementAndGet();
                        w.dispose();
                    }
                }
            });
        }
        return messages.get();
    }

    @Test
    void drillingDownWithoutAnalysedRowsOnlyReportsIt() throws Exception {
        // One-element arrays carry the table, window and action out of the event-thread lambda.
        JTable[] table = new JTable[1];
        Window[] view = new Window[1];
        Action[] drill = new Action[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0] = run(new ItemImpactAction(main));
            view[0] = WindowNavigator.peekWindow(session);
            // The drill-down action is taken from a button in the view that carries a
            // SelectMatchingAction; if there are several, the last one found wins.
            for (AbstractButton b : findAll((Container) view[0], AbstractButton.class))
                if (b.getAction() instanceof SelectMatchingAction)
                    drill[0] = b.getAction();
        });
        assertNotNull(drill[0]);

        // no row is checked
        assertEquals(1, runClosingMessages(drill[0]));
        assertSame(view[0], WindowNavigator.peekWindow(session));

        // the item is checked, but the analysis gave no result cells for it
        SwingUtilities.invokeAndWait(() -> click(table[0], 0, 0, 1));
        assertEquals(Boolean.TRUE, table[0].getValueAt(0, 0));
        // Even with the row checked, an item without result cells still gives only one message and
        // no new window.
        assertEquals(1, runClosingMessages(drill[0]));
        assertSame(view[0], WindowNavigator.peekWindow(session));
    }

    @Test
    void drillingDownFromAnItemShowsTheCellsTheEngineMadeForIt() throws Exception {
        Category3 category = new Category3("C", "C", null);
        CategoryRegistry.register(category);
        try {
            // The cache values are set before the view opens, so the analysis it runs can use them
            // for B.
            session.getCaches().setSecondaryValue(child, category, SecondaryValue.A);
            session.getCaches().setFlag(child, category, true);
            JTable[] table = new JTable[1];
            Action[] drill = new Action[1];
            SwingUtilities.invokeAndWait(() -> {
                table[0] = run(new ItemImpactAction(main));
                for (AbstractButton b : findAll((Container) WindowNavigator.peekWindow(session), AbstractButton.class))
                    if (b.getAction() instanceof SelectMatchingAction)
                        drill[0] = b.getAction();
                click(table[0], 0, 0, 1);
            });
            // the engine's cell for the item is found: no message that the analysis gave none
            assertEquals(0, runClosingMessages(drill[0]));
        } finally {
            CategoryRegistry.unregister(category);
        }
    }

    @Test
    void theAnalysisFollowsTheItemsLinks() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ProjectNode other = ProjectNode.createNode(session);
            other.setSimpleName("C");
            parent.addChild(other);
            Connector link = new Connector(child, other);
            // A link level of 60 is expected to come back as the percentage of B's first graph
            // entry once the risk analysis has run.
            link.setLevel(60);
            child.setLink(link);
            run(new AnalysisRiskAction(main));
            assertEquals(60, session.getGraphIndex().entriesFor(child).get(0).getPercentage(null));
        });
    }

    @Test
    void theItemViewHasAResultTablePerProfileOverItsRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable items = run(new ItemImpactAction(main));
            List<JTable> tables = findAll((Container) WindowNavigator.peekWindow(session), JTable.class);
            // The window holds three tables, found depth-first; the test uses the third as a
            // profile table.
            assertEquals(3, tables.size());
            JTable profile = tables.get(2);
            assertEquals(1, profile.getRowCount());
            click(profile, 0, 0, 1);
            // Checking the row in the profile table checks the same row in the item table, so the
            // two tables share check state.
            assertEquals(Boolean.TRUE, items.getValueAt(0, 0));
        });
    }

    @Test
    void theAnalysisViewHasAResultTablePerProfileOverItsRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable overview = run(new AnalysisImpactAction(main));
            List<JTable> tables = findAll((Container) WindowNavigator.peekWindow(session), JTable.class);
            assertEquals(3, tables.size());
            JTable profile = tables.get(2);
            // The profile table has one row for each overview row.
            assertEquals(overview.getRowCount(), profile.getRowCount());
            click(profile, 1, 0, 1);
            assertEquals(Boolean.TRUE, overview.getValueAt(1, 0));
        });
    }

    private static <T extends Component> List<T> findAll(Container c, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child))
                found.add(kind.cast(child));
            if (child instanceof Container)
                found.addAll(findAll((Container) child, kind));
        }
        return found;
    }


    /** A risk rule "all of" whose parts all match scores, and draws on the item's risk curve, the lowest of their values. */
    @Test
    void anAllOfRuleWhosePartsAllMatchGivesTheLowestOfTheirValues() throws Exception {
        // The two parts score 0.4 and 0.7; the conjunction is expected to take the lower, 0.4.
        Conjunction all = new Conjunction();
        all.add(part(0.4));
        all.add(part(0.7));
        // The group is null and the ItemSet is empty; the stub parts ignore both.
        assertEquals(0.4, all.score(null, new ItemSet(new Cell[0])), 1e-9);

        // the item's risk curve, one value per profile
        Cell cell = (Cell) Proxy.newProxyInstance(Cell.class.getClassLoader(), new Class<?>[] { Cell.class },
                (proxy, method, args) -> method.getName().equals("getBorderStyle") ? parent : null);
        Curve curve = all.createCurve(new Context(cell, null));
        // Both ends of the curve sit at 0.4, the same minimum as the score.
        assertEquals(0.4, curve.sampleX(0), 1e-9);
        assertEquals(0.4, curve.sampleX(1), 1e-9);
    }

    /** A rule part that matches every context with the given score and cost. */
    private static Selector part(double value) {
        // Every other member returns null or 0, or does nothing, so the rule only uses matches,
        // score and cost.
        return new Selector() {
            @Override
            public java.util.BitSet getExcludes() { return null; }
            @Override
            public Match getMatch() { return null; }
            @Override
            public java.util.BitSet getIncludes() { return null; }
            @Override
            public java.util.BitSet getFlags() { return null; }
            @Override
            public boolean matches(Context context) { return true; }
            @Override
            public double score(Group group, ItemSet mandatory) { return value; }
            @Override
            public double cost(Context context) { return value; }
            @Override
            public void appendTo(StringBuilder s) { }
            @Override
            public Term toTerms() { return null; }
            @Override
            public int read(Context context) { return 0; }
        };
    }
}
