/*
 * Drives the dependency editor of a BrowserWindow on the event thread. Items a, b and c and an
 * empty parent item with two leaves sit in one group. A left-tree selection is the source and a
 * right-tree selection is the target, and the export, import and undo actions add and remove links
 * between them. Closing the window hands one number to the answers list, which the tests read
 * after the event-thread block ends. Two further tests build a DiagramModel and a DiagramPanel
 * directly.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class DependencyEditingTest {
    private Session session;
    private Collapsible group;
    private ProjectNode a;
    private ProjectNode b;
    private ProjectNode c;
    private ProjectNode parent;
    private ProjectNode leaf1;
    private ProjectNode leaf2;
    private BrowserWindow window;
    private final List<Integer> answers = new ArrayList<>();

    @BeforeEach
    void openDependencyEditor() throws Exception {
        // Mode 3 is set before anything is built and set back to 0 in close.
        Edition.setMode(3);
        session = new Session();
        group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        a = item("a");
        b = item("b");
        c = item("c");
        parent = ProjectNode.createEmptyNode(session);
        parent.setSimpleName("p");
        session.getRegistry().addElementToGroup(group, parent);
        leaf1 = leaf("p1");
        leaf2 = leaf("p2");
        // The window is made on the event thread, and answers::add records the number it reports
        // when it closes.
        SwingUtilities.invokeAndWait(() -> window = new BrowserWindow(session, answers::add, "t", null));
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> BrowserWindow.getFrame(window).dispose());
        Edition.setMode(0);
    }

    private ProjectNode item(String name) {
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName(name);
        session.getRegistry().addElementToGroup(group, item);
        return item;
    }

    private ProjectNode leaf(String name) {
        ProjectNode leaf = ProjectNode.createNode(session);
        leaf.setSimpleName(name);
        parent.addChild(leaf);
        return leaf;
    }

    private void select(ProjectNode from, ProjectNode to) {
        // Both selections are cleared first, so an earlier selection cannot add a second source or
        // target to the next action.
        BrowserWindow.getLeftTree(window).clearSelection();
        BrowserWindow.getRightTree(window).clearSelection();
        BrowserWindow.getLeftTree(window).selectObject(from);
        BrowserWindow.getRightTree(window).selectObject(to);
    }

    @Test
    void linksSelectedItemsUndoesAndCommits() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(a, b);
            new ExportAction(window).actionPerformed(null);
            select(a, c);
            new ExportAction(window).actionPerformed(null);
            assertEquals(Set.of(b, c), a.getOutgoingLinks().keySet());
            // A link made by export starts at level 100, and its reverse side shows in b's
            // incoming links.
            assertEquals(100, a.getLink(b).getLevel());
            assertEquals(Set.of(a), b.getIncomingLinks().keySet());

            select(a, b);
            new ImportAction(window).actionPerformed(null);
            assertNull(a.getLink(b));
            assertEquals(Set.of(c), a.getOutgoingLinks().keySet());

            // Undo restores the removed a→b link with its former level, and the untouched a→c link
            // stays.
            new UndoAction(window).actionPerformed(null);
            assertEquals(100, a.getLink(b).getLevel());
            assertEquals(Set.of(b, c), a.getOutgoingLinks().keySet());

            BrowserWindow.runCloseWindow(window);
        });
        // Closing normally reports 0, exactly once.
        assertEquals(List.of(0), answers);
    }

    @Test
    void aParentItemLinksThroughItsLeavesAndRevertUndoesAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(parent, b);
            // The parent was made with createEmptyNode, so linking it links each leaf to b and
            // leaves the parent itself without links.
            new ExportAction(window).actionPerformed(null);
            assertEquals(Set.of(b), leaf1.getOutgoingLinks().keySet());
            assertEquals(Set.of(b), leaf2.getOutgoingLinks().keySet());
            assertTrue(parent.getOutgoingLinks().isEmpty());

            // Revert drops every link made while the window was open and reports 1 instead of 0.
            BrowserWindow.runRevertAndClose(window);
            assertTrue(b.getIncomingLinks().isEmpty());
        });
        assertEquals(List.of(1), answers);
    }

    @Test
    void theDiagramBreaksALoopThroughAGroupByTakingAnItemOut() {
        Collapsible other = new Collapsible(session.getRegistry(), "h", "h");
        session.getRegistry().addGroup(other);
        ProjectNode x = ProjectNode.createNode(session);
        x.setSimpleName("x");
        session.getRegistry().addElementToGroup(other, x);
        // a→x→b goes from group g to group h and back, a loop between the two group nodes. The
        // model is expected to break it by giving a its own third node, taken out of g's children.
        a.setLink(new Connector(a, x));
        x.setLink(new Connector(x, b));
        DiagramModel diagram = new DiagramModel(new ArrayList<>(List.of(new DependencyNode(group), new DependencyNode(other))));
        assertEquals(3, diagram.getNodes().size());
        assertSame(a, diagram.getNodes().get(2).getTarget());
        assertSame(diagram.getNodes().get(2), diagram.nodeFor(a));
        assertFalse(diagram.getNodes().get(0).getChildren().contains(a));
        for (DependencyNode node : diagram.getNodes()) {
            // Once the loop is broken, no node may reach itself through its dependencies.
            assertFalse(node.getAllDeps(diagram).contains(node));
        }
    }

    /** A zoom typed under the diagram is applied to it (the graph button stops earlier, on the hidden default-font key). */
    @Test
    void aTypedZoomIsAppliedToTheDiagram() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramPanel diagram = new DiagramPanel(session, "t", 600, 350, null, null);
            // The text is produced by the parser's own formatter, so it is in the form the field
            // reads back as 2.5.
            diagram.getInputField().setText(ExpressionParser.format(2.5));
            diagram.getInputField().postActionEvent();
            assertEquals(2.5, diagram.getZoom());
            diagram.getFrame().dispose();
        });
    }
}
