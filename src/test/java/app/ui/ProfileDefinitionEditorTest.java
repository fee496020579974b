/*
 * Tests the page editor reached through ItemFields, ProfileEditor and ProfileEditorLaunchAction.
 * Each test builds a Group4 book in a new session, opens the editor on the event thread and finds
 * its fields by type and position with ProjectPropertiesTest helpers. It then edits the fields,
 * clicks the SaveButton and checks the Topic and the book's entries. Dialogs opened while an event
 * is still being handled are answered from the test thread, either by polling or through
 * ProjectPropertiesTest.answer and showing. The edition mode is static, so it is saved before each
 * test and restored after it.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProfileDefinitionEditorTest {
    private int savedMode;

    @BeforeEach
    void editableEdition() {
        savedMode = Edition.getViewMode();
        Edition.setMode(3);
    }

    @AfterEach
    void restoreEdition() {
        Edition.setMode(savedMode);
    }

    /** A page of the book opened for editing, a top-level one: what is entered is stored in it. */
    @Test
    void nameTitleAndNotesEnteredAreStoredInTheProfile() throws Exception {
        Session session = new Session();
        Group4 book = new Group4(session, "book");
        RuleEvaluator profiles = new PlaceholderFeature(book);
        Topic page = ItemFields.createPage(book, "draft", "draft title", null, null, null);
        // With DR set, the two boxes open as unticked and ticked; flipping both makes the page's
        // policy levels exactly [PR].
        page.setFlag(Leaf.DR);
        List<Integer> answers = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            new ItemFields(profiles).openPage(page, answers::add, null);
            JFrame frame = (JFrame) WindowNavigator.peekWindow(session);
            List<JCheckBox> boxes = ProjectPropertiesTest.find(frame, JCheckBox.class);
            assertEquals(List.of(false, true), List.of(boxes.get(0).isSelected(), boxes.get(1).isSelected()));
            boxes.get(0).setSelected(true);
            boxes.get(1).setSelected(false);
            List<JTextField> fields = ProjectPropertiesTest.find(frame, JTextField.class);
            assertEquals("draft", fields.get(0).getText());
            assertEquals("draft title", fields.get(1).getText());
            // Name and notes are entered with surrounding spaces; the assertions expect them
            // trimmed on save.
            fields.get(0).setText(" audit ");
            fields.get(1).setText("yearly audit");
            List<JTextArea> areas = ProjectPropertiesTest.find(frame, JTextArea.class);
            // The notes are the last text area in the frame.
            areas.get(areas.size() - 1).setText(" kept for the auditors ");
            for (AbstractButton button : ProjectPropertiesTest.find(frame, AbstractButton.class))
                if (button.getAction() instanceof SaveButton)
                    button.doClick();
            frame.dispose();
        });
        // A successful save reports 0 to the callback once.
        assertEquals(List.of(0), answers);
        assertEquals("audit", page.getName());
        assertEquals("yearly audit", page.getDescription());
        assertEquals("kept for the auditors", page.getSource());
        // After the rename, the book finds the page under its new name.
        assertSame(page, book.getEntry("audit"));
        assertEquals(List.of(Leaf.PR), page.getPolicy().getLevels());
    }

    @Test
    void aNameTakenByAnotherProfileIsRefused() throws Exception {
        Session session = new Session();
        Group4 book = new Group4(session, "book");
        Topic parent = ItemFields.createPage(book, "base", "", null, null, null);
        Topic page = ItemFields.createPage(book, "draft", "", null, null, null);
        List<Integer> answers = new ArrayList<>();
        ProfileEditor[] editor = new ProfileEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new ProfileEditor(new PlaceholderFeature(book), parent, page, answers::add, "", null);
            // base is already the parent page's name.
            ProjectPropertiesTest.find(ProfileEditor.getFrame(editor[0]), JTextField.class).get(0).setText("base");
        });
        ProjectPropertiesTest.answer(() -> ProfileEditor.saveOf(editor[0]));
        SwingUtilities.invokeAndWait(() -> ProfileEditor.getFrame(editor[0]).dispose());
        // The refused save reports nothing to the callback, leaves the page named draft and keeps
        // base pointing at the parent.
        assertEquals(List.of(), answers);
        assertEquals("draft", page.getName());
        assertSame(parent, book.getEntry("base"));
    }

    /** From its catalogue's entry in the main window: a top-level page is picked, an empty name refused, the named new page saved beside it. */
    @Test
    void aPagePickedFromTheCatalogueEntryIsSavedIntoTheCatalogue() throws Exception {
        Session session = new Session();
        Group4 book = new Group4(session, "book");
        book.addChild(null, new Topic(book, "access", ItemKind.Control));
        AtomicBoolean done = new AtomicBoolean();
        // The launch action is posted with invokeLater so the test thread can answer the page
        // choice it shows; done ends the polling once run returns.
        SwingUtilities.invokeLater(() -> {
            try {
                new ProfileEditorLaunchAction(new MainFrame(session, null, null), book).run(new ActionEvent(this, 0, null));
            } finally {
                done.set(true);
            }
        });
        while (!done.get()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // In each showing dialog, row 1 of its tree (the top-level page access,
                        // below the root) is selected before OK is pressed.
                        ProjectPropertiesTest.find(((JDialog) w).getContentPane(), JTree.class).get(0).setSelectionRow(1);
                        for (AbstractButton button : ProjectPropertiesTest.find(((JDialog) w).getContentPane(), AbstractButton.class))
                            if (button.getAction() instanceof PaddedDialogOkAction)
                                button.doClick();
                    }
                }
            });
        }
        JFrame frame = (JFrame) WindowNavigator.peekWindow(session);
        JTextField name = ProjectPropertiesTest.find(frame, JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> name.setText(""));
        Runnable save = () -> {
            for (AbstractButton button : ProjectPropertiesTest.find(frame, AbstractButton.class))
                if (button.getAction() instanceof SaveButton)
                    button.doClick();
        };
        // Saving with an empty name is refused, so the book still has only access.
        ProjectPropertiesTest.answer(save);
        assertEquals(1, book.getEntries().size());
        SwingUtilities.invokeAndWait(() -> {
            name.setText("audit");
            save.run();
            frame.dispose();
        });
        // The named page is saved beside access, in this order.
        assertEquals(List.of("access", "audit"), book.getEntries().stream().map(ColumnNames::getName).toList());
    }

    /** The category choice shows what the profile has ticked; what is ticked there is stored in it. */
    @Test
    void categoriesTickedInTheChoiceAreStoredInTheProfile() throws Exception {
        Category3 kept = new Category3("K", "kept", null);
        Category3 added = new Category3("A", "added", null);
        // The categories are registered globally, so the finally block unregisters them for later
        // tests.
        CategoryRegistry.register(kept);
        CategoryRegistry.register(added);
        try {
            Session session = new Session();
            Group4 book = new Group4(session, "book");
            Topic page = ItemFields.createPage(book, "draft", "", null, null, null);
            // The page starts with only kept ticked.
            page.setSelectedChoices(Set.of(kept));
            JTextArea[] choices = new JTextArea[1];
            SwingUtilities.invokeAndWait(() -> {
                new ItemFields(new PlaceholderFeature(book)).openPage(page, null, null);
                // The second text area of the opened editor lists the page's categories.
                choices[0] = ProjectPropertiesTest.find(WindowNavigator.peekWindow(session), JTextArea.class).get(1);
            });
            // The click is posted so the test thread stays free to get the FilterScrollPane it
            // opens.
            SwingUtilities.invokeLater(() -> choices[0].dispatchEvent(new MouseEvent(choices[0], MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
            FilterScrollPane pane = ProjectPropertiesTest.showing(FilterScrollPane.class);
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(Set.of(kept), pane.model.getSelected());
                // Row 1 is kept and shows state Y; selecting row 2 adds added before OK is set on
                // the surrounding option pane.
                assertEquals(NodeState.Y, SelectionTree.nodeState(pane.model, (DefaultMutableTreeNode) pane.model.getPathForRow(1).getLastPathComponent()));
                pane.model.setSelectionRow(2);
                ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, pane)).setValue(JOptionPane.OK_OPTION);
            });
            SwingUtilities.invokeAndWait(() -> {
                // The area lists each chosen name followed by a newline.
                assertEquals("kept\nadded\n", choices[0].getText());
                JFrame frame = (JFrame) WindowNavigator.peekWindow(session);
                for (AbstractButton button : ProjectPropertiesTest.find(frame, AbstractButton.class))
                    if (button.getAction() instanceof SaveButton)
                        button.doClick();
                frame.dispose();
            });
            assertEquals(Set.of(kept, added), page.getSelectedChoices());
        } finally {
            CategoryRegistry.unregister(kept);
            CategoryRegistry.unregister(added);
        }
    }
}
