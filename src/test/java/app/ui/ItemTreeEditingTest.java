/*
 * Drives the item tree of a DeviceWindow over a session with one group holding items a and b. Each
 * test calls the window's actions directly on the event thread and fills in the non-modal item
 * dialog by typing a name and pressing its default button. Group order, registry lookups and the
 * integers the window passes to its callback are then checked. Two further tests check CsvWriter2
 * quoting and CsvReader's handling of a leading empty line, using the separator that the session's
 * plugin host reports.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test must finish within 60 seconds.
 */
@Timeout(60)
class ItemTreeEditingTest {
    private Session session;
    private Collapsible group;
    private ProjectNode a;
    private ProjectNode b;
    private DeviceWindow window;
    /**
     * Collects every value the window passes to its callback: committing through RefreshAction2
     * yields 0 and cancelling yields 1.
     */
    private final List<Integer> answers = new ArrayList<>();

    @BeforeEach
    void openItemTree() throws Exception {
        // close sets the mode back to 0, not to the value found before the test.
        Edition.setMode(3);
        session = new Session();
        group = new Collapsible(session.getRegistry(), "g", "g");
        session.getRegistry().addGroup(group);
        a = item("a");
        b = item("b");
        // answers::add is the window's callback, so each result it reports lands in answers.
        SwingUtilities.invokeAndWait(() -> window = new DeviceWindow(session, answers::add, "t", null));
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> window.getFrame().dispose());
        Edition.setMode(0);
    }

    private ProjectNode item(String name) {
        ProjectNode item = ProjectNode.createNode(session);
        item.setSimpleName(name);
        session.getRegistry().addElementToGroup(group, item);
        return item;
    }

    /**
     * Clears the selection, then walks every node depth-first and adds each node whose user object
     * is the same instance as one of the arguments; an unmatched argument selects nothing.
     */
    private void select(Object... objects) {
        window.getTree().clearSelection();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) window.getTree().getModel().getRoot();
        for (Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            for (Object object : objects) {
                if (node.getUserObject() == object) {
                    window.getTree().addSelectionPath(new TreePath(node.getPath()));
                }
            }
        }
    }

    /** Types a name into the open item dialog and presses its default button (OK). */
    private static void answerItemDialog(String name) {
        for (Window w : Window.getWindows()) {
            // The item dialog is the first showing non-modal JDialog; its first text field gets
            // the name, and it must have a default button set or the click throws
            // NullPointerException.
            if (w instanceof JDialog && w.isShowing() && !((Dialog) w).isModal()) {
                ((JTextField) find(w, JTextField.class)).setText(name);
                ((JDialog) w).getRootPane().getDefaultButton().doClick();
                return;
            }
        }
        throw new AssertionError("no item dialog");
    }

    /**
     * Searches the children depth-first and returns the first component of the type, or null; the
     * container itself is not tested.
     */
    private static Component find(Container container, Class<?> type) {
        for (Component c : container.getComponents()) {
            Component found = type.isInstance(c) ? c : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Simple names in the group's order, so position changes show up in the result.
        for (ProjectNode item : group.getItems()) {
            names.add(item.getSimpleName());
        }
        return names;
    }

    @Test
    void addsMovesDeletesItemsAndCommitsTheTree() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(a);
            // The new item goes directly after the selected one: a, c, b.
            new AddItemAction(window, false).actionPerformed(null);
            answerItemDialog("c");
            assertEquals(List.of("a", "c", "b"), names());

            select(b);
            // Moving b shifts it up one place, to a, b, c; moving a, already first, leaves the
            // order unchanged.
            new MoveNodesAction(window).actionPerformed(null);
            assertEquals(List.of("a", "b", "c"), names());
            select(a);
            new MoveNodesAction(window).actionPerformed(null);
            assertEquals(List.of("a", "b", "c"), names());

            ProjectNode c = session.getRegistry().findElement("c");
            assertSame(group.getItems().get(2), c);
            select(c);
            // Deleting removes c from both the group and the registry, leaving two elements.
            DeviceWindow.getDeleteAction(window).actionPerformed(null);
            assertEquals(List.of("a", "b"), names());
            assertNull(session.getRegistry().findElement("c"));
            assertEquals(2, session.getRegistry().getElementCount());

            new RefreshAction2(window).actionPerformed(null);
        });
        // Checked after invokeAndWait returns: the refresh reported exactly one 0 to the callback.
        assertEquals(List.of(0), answers);
    }

    @Test
    void addsAParentItemToAGroupAndAChildUnderIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(group);
            // With the group selected and true passed, r is appended to the group's end; the later
            // call with r selected and false makes s a child of r, outside the group list.
            new AddItemAction(window, true).actionPerformed(null);
            answerItemDialog("r");
            ProjectNode r = session.getRegistry().findElement("r");
            select(r);
            new AddItemAction(window, false).actionPerformed(null);
            answerItemDialog("s");
        });
        assertEquals(List.of("a", "b", "r"), names());
        ProjectNode r = session.getRegistry().findElement("r");
        assertEquals(List.of(session.getRegistry().findElement("s")), r.getChildren());
        assertSame(r, session.getRegistry().findElement("s").getParent());
    }

    @Test
    void cancelRestoresTheTreeAsItWasOpened() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            select(a);
            DeviceWindow.getDeleteAction(window).actionPerformed(null);
            assertEquals(List.of("b"), names());
            // Cancelling puts back the tree as it was when the window opened: a returns in its
            // place as the same instance, and the callback gets 1.
            DeviceWindow.stopDeviceTasksOf(window);
        });
        assertEquals(List.of("a", "b"), names());
        assertSame(a, session.getRegistry().findElement("a"));
        assertEquals(List.of(1), answers);
    }

    @Test
    void mergeAddsOneItemCarryingTheLinksAndPropertiesOfTheMergedOnes() throws Exception {
        ProjectNode x = item("x");
        b.setLink(new Connector(b, x));
        // the merge's property groups are named by hidden strings, so the group is the unset (null) one
        b.getAttributeMap().put(null, "k", "y");
        SwingUtilities.invokeAndWait(() -> {
            // x and b's link to it were added after openItemTree built the window, so the tree is
            // rebuilt before a and b are selected.
            DeviceWindow.rebuildTreeOf(window);
            select(a, b);
            new MergeNodesAction(window).actionPerformed(null);
            answerItemDialog("m");
        });
        // The merged item m is placed after a, and a and b both remain; m takes b's outgoing link
        // to x and a copy of its property.
        assertEquals(List.of("a", "m", "b", "x"), names());
        ProjectNode m = session.getRegistry().findElement("m");
        assertEquals(java.util.Set.of(x), m.getOutgoingLinks().keySet());
        assertEquals(java.util.Set.of(b, m), x.getIncomingLinks().keySet());
        assertEquals("y", m.getAttributeMap().getMap(null).get("k"));
        assertEquals("y", b.getAttributeMap().getMap(null).get("k"));
    }

    /** In an edition with tags, a click on the tags field of a new group opens the tag choice; the tags ticked are stored with the group. */
    @Test
    void theTagsChosenByClickingTheTagsFieldOfANewGroupAreStored() throws Exception {
        // Mode 1 is the edition in which the new-group dialog shows a tags field.
        Edition.setMode(1);
        Tag tag = new Tag(session);
        // Two tags exist, and tag is added second, so it is the second check box in the choice.
        session.getSettings().add(new Tag(session));
        session.getSettings().add(tag);
        JDialog[] dialog = new JDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            // the file menu's first entry: a new group
            ((JMenuItem) window.getFrame().getJMenuBar().getMenu(0).getMenuComponent(0)).doClick();
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Keeps the last showing JDialog, which is the new-group dialog the menu item
                    // has just opened.
                    dialog[0] = (JDialog) w;
                }
            }
            ((JTextField) find(dialog[0], JTextField.class)).setText("h");
        });
        // The third text field of the dialog is the tags field.
        JTextField tags = ProjectPropertiesTest.find(dialog[0], JTextField.class).get(2);
        AtomicBoolean done = new AtomicBoolean();
        // The press is posted with invokeLater so the test thread stays free to answer the choice
        // it opens; done turns true once the press handling returns.
        SwingUtilities.invokeLater(() -> {
            try {
                tags.dispatchEvent(new MouseEvent(tags, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            } finally {
                done.set(true);
            }
        });
        // Every 50 ms, each showing modal dialog gets its second box ticked, OK set on its option
        // pane and is disposed, until the press handling finishes.
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((Dialog) w).isModal()) {
                        ProjectPropertiesTest.find(w, JCheckBox.class).get(1).doClick();
                        ProjectPropertiesTest.find(w, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            // Saving stores the group named h with the ticked tags, so its tag set is exactly tag.
            for (AbstractButton button : ProjectPropertiesTest.find(dialog[0], AbstractButton.class)) {
                if (button.getAction() instanceof SaveButton) {
                    button.doClick();
                }
            }
        });
        Collapsible added = session.getRegistry().findGroup("h");
        assertEquals(Set.of(tag), added.getTagSet().getTags());
    }

    @Test
    void csvCellsDoubleQuotesAndGuardALeadingMinus() {
        StringWriter text = new StringWriter();
        CsvWriter2 csv = new CsvWriter2(new PrintWriter(text), session);
        char separator = session.getPluginHost().getCurrentSource();
        csv.appendString("say \"hi\"");
        csv.appendString("-1");
        csv.endBlock();
        csv.appendPair(0, "b");
        csv.flush();
        // Inner quotes are doubled, a leading minus is prefixed with an underscore, and each field
        // ends with the separator; with ';' the line reads "say ""hi""";"_-1";;"b"; followed by
        // one line separator.
        assertEquals("\"say \"\"hi\"\"\"" + separator + "\"_-1\"" + separator + separator + "\"b\"" + separator
                + System.lineSeparator(), text.toString());
    }

    @Test
    void csvWhoseFirstLineIsEmptyIsReadWithThePreferredSeparator() {
        char separator = session.getPluginHost().getCurrentSource();
        // The reader gets the separator explicitly, and the empty first line leaves no fields
        // before the first readNextRecord, which then reads a and b.
        CsvReader csv = new CsvReader(new StringReader(System.lineSeparator() + "a" + separator + "b" + System.lineSeparator()), separator);
        assertEquals(0, csv.getFieldCount());
        assertTrue(csv.readNextRecord());
        assertEquals("a", csv.getNextField(0));
    }
}
