/*
 * Builds a project on the event dispatch thread and opens its workbench. The project has six plain
 * catalogue entries, a group g with two linked sub-entries, two profiles, and a root module with a
 * sub-module. Both profiles rate entries at the root, p1 also rates entries in the sub-module, and
 * c3 and g are marked for p1. Each test runs one edit-menu entry through walk. walk starts the
 * action, answers any prompt, clicks Next a set number of times and returns the names selected
 * along the way, while dialogs records each prompt it answered.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The navigators of the workbench's edit menu: each selects the next entry its rule names, and Next goes on from there. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class AssessmentNavigatorsTest {
    /**
     * The view mode in force before the test. tearDown restores it, since setUp changes it.
     */
    private int savedMode;
    private Session session;
    private Group sub;
    /**
     * Catalogue entries by name, so that rate and the assertions can name them as strings.
     */
    private final Map<String, Item2> items = new HashMap<>();
    private JFrame window;
    /**
     * Reassigned after the switch to the sub-module, so that selected reads the workbench's
     * current tree.
     */
    private TreeView tree;
    /**
     * The simple class names of the message components of the prompts that run answered, in the
     * order they appeared.
     */
    private final List<String> dialogs = new ArrayList<>();
    /**
     * Registered in setUp and unregistered in tearDown, so the category does not stay in the
     * shared registry.
     */
    private final Category3 threat = new Category3("T", "T", null);

    @BeforeEach
    void setUp() throws Exception {
        savedMode = Edition.getViewMode();
        SwingUtilities.invokeAndWait(() -> {
            Edition.setMode(3);
            Catalog2 catalogue = StoreFacade.getDefaultRegistry();
            for (String name : List.of("c1", "c2", "c3", "c4", "c5", "c6", "g", "g.a", "g.b")) {
                Item2 item = new Item2(name, name, (Item2) null);
                item.setKind(ItemKind.Contramedida);
                items.put(name, item);
                // Names starting with "g." become sub-entries linked under g. The rest are added
                // to the shared catalogue and registered by name, and tearDown clears them.
                if (name.startsWith("g.")) {
                    catalogue.link(items.get("g"), item);
                } else {
                    catalogue.addItem(item);
                    catalogue.register(name, item);
                }
            }
            session = new Session();
            Person p1 = new Person("P1", "one", session);
            Person p2 = new Person("P2", "two", session);
            session.getProfiles().setItems(List.of(p1, p2));
            session.getSourceFilter().setLocked(Standard.PILAR, true);
            Group root = session.getProjectFiles().getRootModule();
            sub = session.getProjectFiles().addModule("sub", "Sub");
            session.getProjectFiles().moveModule(root, sub);
            // At the root, c1 goes from L3 for p1 to L1 for p2, c2 from L1 to L4 and c3 from L4 to
            // L2. c5 is NA for both, and g.a and g.b are L2 for both.
            rate(root, p1, "c1", RatingLevel.L3, "c2", RatingLevel.L1, "c3", RatingLevel.L4, "c5", RatingLevel.NA,
                    "g.a", RatingLevel.L2, "g.b", RatingLevel.L2);
            rate(root, p2, "c1", RatingLevel.L1, "c2", RatingLevel.L4, "c3", RatingLevel.L2, "c5", RatingLevel.NA,
                    "g.a", RatingLevel.L2, "g.b", RatingLevel.L2);
            // In the sub-module only p1 rates, giving c1 L5, c2 L0 and c3 L1.
            rate(sub, p1, "c1", RatingLevel.L5, "c2", RatingLevel.L0, "c3", RatingLevel.L1);
            session.getBackups().apply(root, items.get("c3"), p1, "checked");
            session.getBackups().apply(root, items.get("g"), p1, "checked");
            // entries are compared where the analysis gives them a state: one analysed item
            Collapsible group = new Collapsible(session.getRegistry(), "G", "");
            session.getRegistry().addGroup(group);
            ProjectNode node = ProjectNode.createNode(session);
            group.addItem(node);
            CategoryRegistry.register(threat);
            session.getCaches().setSecondaryValue(node, threat, SecondaryValue.A);
            session.getCaches().setFlag(node, threat, true);
            // Opens the workbench with the same launch action the main frame uses, then keeps its
            // window and the tree of its first tree-table panel.
            new DetailPanel2LaunchAction(new MainFrame(session, null, null)).run(new ActionEvent(this, 0, null));
            window = (JFrame) WindowNavigator.peekWindow(session);
            tree = find(window, TreeTablePanel.class, 0).getSettings();
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Every window is disposed, so a dialog or workbench left open cannot leak into the
            // next test.
            for (Window w : Window.getWindows())
                w.dispose();
            // The catalogue is shared, so the entries added in setUp are removed here.
            StoreFacade.getDefaultRegistry().clear();
        });
        CategoryRegistry.unregister(threat);
        Edition.setMode(savedMode);
    }

    /**
     * pairs alternate between an entry name and its level, so an even number of arguments is
     * required. Each level is set for the given module and person.
     */
    private void rate(Group module, Person person, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            session.getEventBus().setLevel(items.get(pairs[i]), module, person, (RatingLevel) pairs[i + 1]);
    }

    /** The navigator entries of the edit menu, after the text search: drop, compare, filtered, range, empty, noted. */
    private Action entry(int index) {
        List<Action> found = new ArrayList<>();
        // Menu 3 is the edit menu. Index 0 of the found list is the text search, so the tests use
        // indexes 1 to 6.
        for (Component k : window.getJMenuBar().getMenu(3).getMenuComponents())
            if (k instanceof AbstractButton && ((AbstractButton) k).getAction() instanceof FindAction)
                found.add(((AbstractButton) k).getAction());
        return found.get(index);
    }

    /** Runs the entry, answering its prompt, then Next as often as asked; gives the entries selected in turn. */
    private List<String> walk(int index, Consumer<Container> answer, int nexts) throws Exception {
        // Clearing the selection first means each navigator starts from nothing, so an earlier
        // walk cannot shift the first result.
        SwingUtilities.invokeAndWait(() -> tree.clearSelection());
        run(entry(index), answer);
        List<String> selected = new ArrayList<>();
        // The first element is what the entry itself selected. Each click on Next adds one more.
        selected.add(selected());
        for (int i = 0; i < nexts; i++) {
            SwingUtilities.invokeAndWait(() -> {
                // Every button bound to a NextAction is clicked, so each round advances once for
                // each such button.
                for (AbstractButton b : findAll(window, AbstractButton.class))
                    if (b.getAction() instanceof NextAction)
                        b.doClick();
            });
            selected.add(selected());
        }
        return selected;
    }

    private String selected() throws Exception {
        String[] name = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = tree.getSelectionPath();
            // A missing selection gives null, which the tests read as the navigator finding
            // nothing.
            name[0] = path == null ? null : ((Item2) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()).getName();
        });
        return name[0];
    }

    /**
     * The action is started with invokeLater because it may open a modal prompt that does not
     * return until answered. This thread polls every 50 ms. For each dialog showing, it records
     * the message's class, lets answer fill the message in, sets OK and disposes the dialog, until
     * the action has returned.
     */
    private void run(Action action, Consumer<Container> answer) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                action.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, null));
            } finally {
                // Set in finally, so the polling loop also stops if the action throws.
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane pane = find(w, JOptionPane.class, 0);
                        dialogs.add(pane.getMessage().getClass().getSimpleName());
                        answer.accept((Container) pane.getMessage());
                        pane.setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                    }
                }
            });
        }
    }

    @Test
    void aRatingDroppingAcrossTheProfilesIsFoundInTurn() throws Exception {
        // p1 drops from p2 only on c1 (L3 to L1) and c3 (L4 to L2). c2 rises and c5 is NA on both,
        // so the walk gives c1 and c3, then wraps back to c1, with no prompt.
        assertEquals(List.of("c1", "c3", "c1"), walk(1, c -> { }, 2));
        assertEquals(List.of(), dialogs);
        // the selected entry shows in the table
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 holds c1, the last entry selected. Its tree cell drawn in the selection
            // background shows that the table follows the tree's selection.
            JTable table = find(window, JTable.class, 0);
            int col = table.convertColumnIndexToView(((StyledTableModel) table.getModel()).treeColumn);
            assertEquals(table.getSelectionBackground(), table.prepareRenderer(table.getCellRenderer(0, col), 0, col).getBackground());
        });
    }

    @Test
    void anEntryRejectedOrNotApplicableIsFoundInTurn() throws Exception {
        // c2 is rejected in the scheme's column
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(window, JTable.class, 0);
            StyledTableModel model = (StyledTableModel) table.getModel();
            int col = 0;
            // Moves right until it finds the first column whose model column has a scheme. Such a
            // column must exist.
            while (model.getSchemeAt(table.convertColumnIndexToModel(col)) == null)
                col++;
            Rectangle r = table.getCellRect(1, col, true);
            // A press on row 1 of that column, the c2 row, marks c2 there before the navigator
            // runs.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0L, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        // The walk finds c2, which was marked above, then c5, which both profiles rate NA, then
        // wraps back to c2.
        assertEquals(List.of("c2", "c5", "c2"), walk(3, c -> { }, 2));
        assertEquals(List.of(), dialogs);
    }

    @Test
    void aRatingFallingOrRisingBetweenTheChosenProfilesIsFoundInTurn() throws Exception {
        // The first prompt selects the second radio button and finds c1 and c3, the two falls from
        // p1 to p2. The second prompt keeps its default and finds only c2, the one rise, which
        // Next returns to.
        assertEquals(List.of("c1", "c3", "c1"), walk(4, c -> find(c, JRadioButton.class, 1).setSelected(true), 2));
        assertEquals(List.of("c2", "c2"), walk(4, c -> { }, 1));
        assertEquals(List.of("RangeDialog", "RangeDialog"), dialogs);
    }

    @Test
    void anEmptyRatingOfTheViewsProfileIsFoundInTurn() throws Exception {
        // c4 and c6 received no rating in setUp, while c5 holds NA, so only those two are found
        // before the walk wraps.
        assertEquals(List.of("c4", "c6", "c4"), walk(5, c -> { }, 2));
    }

    @Test
    void anEntryWithANoteHereIsFoundAndExpanded() throws Exception {
        // The row is collapsed first so the final assertion can show that the navigator expands
        // the entry it selects.
        SwingUtilities.invokeAndWait(() -> tree.collapseRow(6));
        // c3 and g are the two entries marked for p1 at the root in setUp.
        assertEquals(List.of("c3", "g"), walk(6, c -> { }, 1));
        SwingUtilities.invokeAndWait(() -> assertTrue(tree.isExpanded(tree.getSelectionPath())));
    }

    @Test
    void aRatingOfTheSubModuleBelowItsParentsIsFoundInTurn() throws Exception {
        // the root module has no parent to compare with
        assertNull(walk(2, c -> { }, 0).get(0));
        assertEquals(List.of(), dialogs);

        SwingUtilities.invokeAndWait(() -> {
            JTextField key = find(window, JTextField.class, 0);
            // The click on the key field is expected to bring up menu items for the modules.
            // Clicking the one labelled with the sub-module switches the workbench's document to
            // it.
            key.dispatchEvent(new MouseEvent(key, MouseEvent.MOUSE_CLICKED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            for (Window w : Window.getWindows())
                for (JMenuItem item : findAll(w, JMenuItem.class))
                    if (sub.toString().equals(item.getText()))
                        item.doClick();
            // The tree is fetched again after the switch, so that selected reads the panel now
            // showing.
            tree = find(window, TreeTablePanel.class, 0).getSettings();
            assertSame(sub, find(window, TreeTablePanel.class, 0).getDocument().getKey());
        });
        // In the sub-module, p1's c2 is L0 against L1 at the root, and c3 is L1 against L4. c1 is
        // L5 against L3, so it is not found.
        assertEquals(List.of("c2", "c3", "c2"), walk(2, c -> { }, 2));
        // the second profile has the parent's ratings
        assertNull(walk(2, c -> find(c, JComboBox.class, 0).setSelectedIndex(1), 0).get(0));
        // The root-module run found nothing without asking. Each of the two runs in the sub-module
        // answered one pair prompt.
        assertEquals(List.of("PairDialog", "PairDialog"), dialogs);
    }

    /**
     * find throws when fewer than index + 1 components match.
     */
    private static <T> T find(Container c, Class<T> kind, int index) {
        return findAll(c, kind).get(index);
    }

    /**
     * Depth-first and in order: each child is tested, then searched itself, before the next
     * sibling.
     */
    private static <T> List<T> findAll(Container c, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (kind.isInstance(child))
                found.add(kind.cast(child));
            if (child instanceof Container)
                found.addAll(findAll((Container) child, kind));
        }
        return found;
    }
}
