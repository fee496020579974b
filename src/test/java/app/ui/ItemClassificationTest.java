/*
 * Builds a session with one group of two items and a category from the main store, opens the
 * session's viewer window and checks that the category can be assigned and removed. Each test
 * finds the viewer's two CompletionTrees, selects an item or the group in the OutlineTree and the
 * category in the other tree, then clicks the toolbar button bound to a given action class.
 * Results are read back from each item's flags. The edition mode, the shared category and every
 * open window are global state, so they are set before each test and undone after it. All Swing
 * work runs on the event thread through invokeAndWait.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The test body runs on its own thread, so the 60-second limit can still end a test that is stuck
 * waiting on the event thread.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ItemClassificationTest {
    /**
     * Holds the edition mode from before each test; the mode is static and would otherwise carry
     * into later test classes.
     */
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        // Mode 3 is the one under which these tests expect classification to succeed; the third
        // test switches to 0 to see it refused.
        Edition.setMode(3);
    }

    @AfterEach
    void restore() throws Exception {
        Edition.setMode(savedMode);
        // findOrCreate adds "t4-category" to the process-wide main store, so it is removed here
        // and each test gets a fresh one.
        StoreFacade.getMainStore().removeNode("t4-category");
        // Disposes every window, including the main frame and the viewer, on the event thread so
        // none outlive the test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void selectedCategoryIsAssignedToTheSelectedItemAndUnassignedAgain() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        ProjectNode other = ProjectNode.createNode(session);
        other.setSimpleName("b");
        session.getRegistry().addElementToGroup(group, other);
        Item2 category = StoreFacade.getMainStore().findOrCreate("t4-category");

        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new OpenViewerAction(main).run(null);
            // The viewer opened by OpenViewerAction is the window that peekWindow returns for this
            // session.
            JFrame window = (JFrame) WindowNavigator.peekWindow(session);
            List<CompletionTree> trees = ValuationMatrixTest.find(window, CompletionTree.class);
            // The two trees may be found in either order: the OutlineTree one holds the items and
            // the other holds the categories.
            CompletionTree items = trees.get(0) instanceof OutlineTree ? trees.get(0) : trees.get(1);
            CompletionTree sections = trees.get(0) instanceof OutlineTree ? trees.get(1) : trees.get(0);
            // nodeFor maps a model object to its tree node, whose node path becomes the selection.
            items.setSelectionPath(new TreePath(items.nodeFor(item).getPath()));
            sections.setSelectionPath(new TreePath(sections.nodeFor(category).getPath()));
            click(window, AddAction.class);
            assertTrue(item.getFlags().contains(category));
            assertFalse(other.getFlags().contains(category));
            // The assigned category appears as the item's first child, drawn as a one-element
            // list; a category whose text is x shows as "[x]".
            assertEquals("[" + category + "]", shownIn(items, (DefaultMutableTreeNode) items.nodeFor(item).getFirstChild()));
            // With the same item and category still selected, the ReparentAction button removes
            // the assignment.
            click(window, ReparentAction.class);
            assertFalse(item.getFlags().contains(category));
        });
    }

    @Test
    void aGroupSelectionClassifiesAllItsItemsWhichAreFoundByCategoryAndClearedTogether() throws Exception {
        Session session = new Session();
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode first = ProjectNode.createNode(session);
        first.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, first);
        ProjectNode second = ProjectNode.createNode(session);
        second.setSimpleName("b");
        session.getRegistry().addElementToGroup(group, second);
        Item2 category = StoreFacade.getMainStore().findOrCreate("t4-category");

        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new OpenViewerAction(main).run(null);
            JFrame window = (JFrame) WindowNavigator.peekWindow(session);
            List<CompletionTree> trees = ValuationMatrixTest.find(window, CompletionTree.class);
            CompletionTree items = trees.get(0) instanceof OutlineTree ? trees.get(0) : trees.get(1);
            CompletionTree sections = trees.get(0) instanceof OutlineTree ? trees.get(1) : trees.get(0);
            // Selecting the group rather than an item makes Add classify every item in it, as the
            // next two assertions show.
            items.setSelectionPath(new TreePath(items.nodeFor(group).getPath()));
            sections.setSelectionPath(new TreePath(sections.nodeFor(category).getPath()));
            click(window, AddAction.class);
            assertTrue(first.getFlags().contains(category));
            assertTrue(second.getFlags().contains(category));

            // With the category still selected, this selects both items that carry it, so the
            // count is 2.
            click(window, SelectDescendantsAction.class);
            assertEquals(2, items.getSelectionCount());
            items.setSelectionPath(new TreePath(items.nodeFor(group).getPath()));
            // With the group selected again, DeleteAction clears the flags of both items, leaving
            // each set empty.
            click(window, DeleteAction.class);
            assertTrue(first.getFlags().isEmpty());
            assertTrue(second.getFlags().isEmpty());
        });
    }

    @Test
    void theViewerEditionCannotClassify() throws Exception {
        // Mode 0 is set before the window is built, so the buttons are created in their disabled
        // state.
        Edition.setMode(0);
        Session session = new Session();
        session.setInitialized(true);
        session.setName("p");
        Collapsible group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName("a");
        session.getRegistry().addElementToGroup(group, item);
        session.setInitialized(false);
        Item2 category = StoreFacade.getMainStore().findOrCreate("t4-category");

        SwingUtilities.invokeAndWait(() -> {
            MainFrame main = new MainFrame(session, null, null);
            new OpenViewerAction(main).run(null);
            JFrame window = (JFrame) WindowNavigator.peekWindow(session);
            List<CompletionTree> trees = ValuationMatrixTest.find(window, CompletionTree.class);
            CompletionTree items = trees.get(0) instanceof OutlineTree ? trees.get(0) : trees.get(1);
            CompletionTree sections = trees.get(0) instanceof OutlineTree ? trees.get(1) : trees.get(0);
            items.setSelectionPath(new TreePath(items.nodeFor(item).getPath()));
            sections.setSelectionPath(new TreePath(sections.nodeFor(category).getPath()));
            // Every Add or Delete button must be disabled; doClick on a disabled button fires no
            // action, so the clicks show that nothing can be assigned.
            for (AbstractButton button : ValuationMatrixTest.find(window, AbstractButton.class)) {
                if (button.getAction() instanceof AddAction || button.getAction() instanceof DeleteAction) {
                    assertFalse(button.isEnabled());
                    button.doClick();
                }
            }
            assertTrue(item.getFlags().isEmpty());
        });
    }

    /** The text the tree draws in a node's row. */
    static String shownIn(JTree tree, DefaultMutableTreeNode node) {
        // The row is needed by the renderer; a node under a collapsed parent gives -1.
        int row = tree.getRowForPath(new TreePath(node.getPath()));
        // Casts the renderer's component to JLabel, so a renderer that returns anything else
        // throws ClassCastException.
        return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, node.isLeaf(), row, false)).getText();
    }

    /**
     * Clicks only the first button whose action is an instance of the given class; if none exists,
     * an AssertionError naming that class fails the test.
     */
    private static void click(JFrame window, Class<?> action) {
        for (AbstractButton button : ValuationMatrixTest.find(window, AbstractButton.class)) {
            if (action.isInstance(button.getAction())) {
                button.doClick();
                return;
            }
        }
        throw new AssertionError(action.getSimpleName());
    }
}
