/*
 * Exercises the hierarchy window in four ways: nesting one module under another through the tree
 * model and applying, restoring the hierarchy when closing without applying, adding modules by
 * name with duplicates refused, and a read-only view in the viewer mode. The window's effects are
 * checked through the module graph and the session once the event-thread work is done. The add
 * helper posts the modal add action with invokeLater and answers its option panes from the test
 * thread until the action returns. The static helpers find and nodeOf are shared with other tests:
 * find walks a component tree, and nodeOf picks a module's node among the direct children of a
 * tree node.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The timeout runs on a separate thread so a modal dialog that is never answered fails the test
 * instead of hanging it.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CatalogueHierarchyTest {
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        // Each test starts in mode 3; the viewer test overrides this with 0, relying on the
        // after-each step to restore the saved mode.
        Edition.setMode(3);
    }

    @AfterEach
    void restoreEdition() {
        Edition.setMode(savedMode);
    }

    /** Opened from the main window's action tree, drops one key source on another and applies: the nesting is kept. */
    @Test
    void aSourceDroppedOnAnotherIsNestedWhenApplied() throws Exception {
        Session session = new Session();
        ModuleGraph graph = session.getProjectFiles();
        Group iso = graph.addModule("iso", null);
        Group nist = graph.addModule("nist", null);
        SwingUtilities.invokeAndWait(() -> {
            new HierarchyLaunchAction(new MainFrame(session, null, null)).run(new ActionEvent(this, 0, null));
            JFrame frame = (JFrame) WindowNavigator.peekWindow(session);
            // Uses the first CompletionTree found in the frame that the launch action opened.
            DefaultTreeModel model = (DefaultTreeModel) find(frame, CompletionTree.class).get(0).getModel();
            DefaultMutableTreeNode top = (DefaultMutableTreeNode) model.getRoot();
            DefaultMutableTreeNode isoNode = nodeOf(top, iso);
            DefaultMutableTreeNode nistNode = nodeOf(top, nist);
            // Moving the node through the model, rather than on the node itself, fires the
            // structure events a drop would fire, so the window sees the change.
            model.removeNodeFromParent(nistNode);
            model.insertNodeInto(nistNode, isoNode, 0);
            // Every button whose action is an ApplyAction is clicked; if there were none, nothing
            // would be applied and the parent assertion below would fail.
            for (AbstractButton button : find(frame, AbstractButton.class)) {
                if (button.getAction() instanceof ApplyAction) {
                    button.doClick();
                }
            }
            frame.dispose();
        });
        assertSame(iso, nist.getParent());
        assertTrue(session.hasKeySource(nist));
        assertTrue(nist.isValid());
        // The expected order lists the root, then iso, then nist under it: each parent comes
        // before its children.
        assertEquals(List.of(graph.getRootModule(), iso, nist), graph.getOrderedModules());
    }

    /** Closing the window without applying puts a source moved out of its parent back under it. */
    @Test
    void closingWithoutApplyingRestoresTheHierarchy() throws Exception {
        Session session = new Session();
        ModuleGraph graph = session.getProjectFiles();
        Group iso = graph.addModule("iso", null);
        Group annex = graph.addModule("annex", null);
        // Makes annex a child of iso, which is why annex's node is looked up as the first child of
        // iso's node.
        graph.moveModule(iso, annex);
        List<Integer> answers = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The callback collects every integer the window reports, so the test can check it is
            // called exactly once.
            HierarchyFrame window = new HierarchyFrame(session, answers::add, "", null);
            DefaultTreeModel model = HierarchyFrame.getTreeModel(window);
            DefaultMutableTreeNode top = (DefaultMutableTreeNode) model.getRoot();
            DefaultMutableTreeNode annexNode = (DefaultMutableTreeNode) nodeOf(window, top, iso).getChildAt(0);
            model.removeNodeFromParent(annexNode);
            model.insertNodeInto(annexNode, top, top.getChildCount());
            // Moving the tree node already changes the module's parent, before any apply, so
            // closing has to undo a live change.
            assertNull(annex.getParent());
            new CloseAction(window).actionPerformed(null);
            HierarchyFrame.getFrame(window).dispose();
        });
        assertEquals(List.of(1), answers);
        assertSame(iso, annex.getParent());
        assertEquals(List.of(graph.getRootModule(), iso, annex), graph.getOrderedModules());
    }

    /** A new source is added under the selected one; a name already in use is refused with a message. */
    @Test
    void addingSourcesKeepsNamesUnique() throws Exception {
        Session session = new Session();
        ModuleGraph graph = session.getProjectFiles();
        Group iso = graph.addModule("iso", null);
        HierarchyFrame[] window = new HierarchyFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new HierarchyFrame(session, null, "", null);
            CompletionTree tree = HierarchyFrame.getTree(window[0]);
            DefaultMutableTreeNode top = (DefaultMutableTreeNode) HierarchyFrame.getTreeModel(window[0]).getRoot();
            // Selecting iso makes it the parent of the module the add action creates.
            tree.setSelectionPath(new TreePath(nodeOf(window[0], top, iso).getPath()));
        });
        // Called on the test thread, not in invokeAndWait, because the helper must keep polling
        // while the modal add dialog blocks the event thread.
        List<Object> messages = add(window[0], "annex");
        assertTrue(messages.isEmpty());
        Group annex = graph.findModule("annex");
        assertSame(iso, annex.getParent());
        // Adding "iso" again shows one message and adds no module, so the ordered list below is
        // unchanged.
        messages = add(window[0], "iso");
        assertEquals(1, messages.size());
        assertEquals(List.of(graph.getRootModule(), iso, annex), graph.getOrderedModules());
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton button : find(HierarchyFrame.getFrame(window[0]), AbstractButton.class)) {
                if (button.getAction() instanceof ApplyAction) {
                    button.doClick();
                }
            }
            HierarchyFrame.getFrame(window[0]).dispose();
        });
        assertTrue(annex.isValid());
        assertTrue(session.hasKeySource(annex));
    }

    /** In the viewer edition the window only shows the hierarchy: nothing to add or apply, closing changes nothing. */
    @Test
    void theViewerEditionShowsTheHierarchyReadOnly() throws Exception {
        // Switches to mode 0 after the before-each step set 3; the after-each step restores the
        // saved mode.
        Edition.setMode(0);
        Session session = new Session();
        ModuleGraph graph = session.getProjectFiles();
        Group iso = graph.addModule("iso", null);
        List<Integer> answers = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            HierarchyFrame window = new HierarchyFrame(session, answers::add, "", null);
            assertTrue(HierarchyFrame.isReadOnly(window));
            for (AbstractButton button : find(HierarchyFrame.getFrame(window), AbstractButton.class)) {
                // No button carries an ApplyAction at all, and any add/remove button is present
                // but disabled.
                assertFalse(button.getAction() instanceof ApplyAction);
                if (button.getAction() instanceof AddRemoveAction) {
                    assertFalse(button.isEnabled());
                }
            }
            new CloseAction(window).actionPerformed(null);
            HierarchyFrame.getFrame(window).dispose();
        });
        // Closing in this mode still reports 1 once and leaves the graph as it was.
        assertEquals(List.of(1), answers);
        assertEquals(List.of(graph.getRootModule(), iso), graph.getOrderedModules());
    }

    /** Runs the add action with the given name typed in; the messages shown on the way. */
    private static List<Object> add(HierarchyFrame window, String name) throws Exception {
        // Polls every 50 ms: a pane that wants input gets the name, and any other pane's message
        // is recorded. Both are answered OK and their dialog is disposed so the modal loop
        // returns. For example, adding the duplicate "iso" shows the input pane and then one
        // message, giving a list of size 1.
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                new AddRemoveAction(window).actionPerformed(null);
            } finally {
                done.set(true);
            }
        });
        List<Object> messages = new ArrayList<>();
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window dialog : Window.getWindows()) {
                    if (dialog.isShowing() && dialog instanceof JDialog) {
                        for (JOptionPane pane : find(((JDialog) dialog).getContentPane(), JOptionPane.class)) {
                            if (pane.getWantsInput()) {
                                pane.setInputValue(name);
                            } else {
                                messages.add(pane.getMessage());
                            }
                            pane.setValue(JOptionPane.OK_OPTION);
                        }
                        dialog.dispose();
                    }
                }
            });
        }
        return messages;
    }

    /**
     * Looks only at the direct children of top, matching on the key the window reports for each
     * node; returns null when the module is not among them.
     */
    static DefaultMutableTreeNode nodeOf(HierarchyFrame window, DefaultMutableTreeNode top, Group module) {
        for (int i = 0; i < top.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) top.getChildAt(i);
            if (HierarchyFrame.getNodeKey(window, child) == module) {
                return child;
            }
        }
        return null;
    }

    /**
     * The same search, but it reads the HierarchyNode user object directly, for windows opened
     * through the launch action where no HierarchyFrame reference is at hand.
     */
    static DefaultMutableTreeNode nodeOf(DefaultMutableTreeNode top, Group module) {
        for (int i = 0; i < top.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) top.getChildAt(i);
            if (((HierarchyNode) child.getUserObject()).getNode() == module) {
                return child;
            }
        }
        return null;
    }

    /**
     * Searches depth-first, root before children, in component order. For a JFrame only the
     * content pane is searched, so its menu bar and other root-pane layers are skipped, and
     * dialogs owned by a window are not reached.
     */
    static <T> List<T> find(java.awt.Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof JFrame) {
            root = ((JFrame) root).getContentPane();
        }
        if (root instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) root).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
