/*
 * Runs the file export and import actions the way the home window does, while the test thread
 * plays the user. The shared run helper posts the action to the event thread and polls every 100
 * ms for showing dialogs. It hands each one to answer, which records what was asked and replies,
 * until the action returns. Two more tests call code directly: the export condition over key
 * sources, and the new-password prompt, which is driven by the same polling pattern.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ProjectFileTransferTest {
    /**
     * JUnit supplies a fresh directory for each test; the import test writes its input file there.
     */
    @TempDir
    Path dir;

    /**
     * Exports the part of the project that belongs to one key source to a file: the source is
     * picked, the project's summary is confirmed, and the save dialog opens; choosing no file
     * there ends the export without a message.
     */
    @Test
    void exportAsksForTheSourceConfirmsAndOffersTheSaveDialog() throws Exception {
        Session session = new Session();
        session.setName("plan");
        // Registers one module, so the source picker has a row to select; answer picks the tree's
        // last row.
        session.getProjectFiles().addModule("iso", null);
        List<String> seen = run(session, ExportFileAction::new, null);
        assertEquals(3, seen.size(), seen.toString());
        assertEquals("source", seen.get(0));
        assertTrue(seen.get(1).contains("plan"));
        assertEquals("save", seen.get(2));
    }

    /** Imports a file whose entries the program does not know: the user is told, naming the file, and nothing is added. */
    @Test
    void importReportsEntriesItDoesNotKnow() throws Exception {
        Session session = new Session();
        session.setName("plan");
        // Writes an XML document whose only entry is an element named unknown, then passes the
        // written path on as a File.
        File in = Files.writeString(dir.resolve("in.xml"), "<?xml version=\"1.0\"?><doc><unknown a=\"1\"/></doc>").toFile();
        List<String> seen = run(session, ImportFileAction::new, in);
        // The second entry is the message pane's text, which must be exactly the file's name.
        assertEquals(List.of("open", "in.xml"), seen);
        // A fresh session already counts one module, as this assertion relies on, so a count of 1
        // means the import added none.
        assertEquals(0, session.getRegistry().getElementCount());
        assertEquals(1, session.getProjectFiles().getModuleCount());
    }

    /** Runs a transfer action as the home window does and answers its dialogs; what was asked, in order. */
    private static List<String> run(Session session, Function<MainFrame, ActionBase> action, File chosen) throws Exception {
        MainFrame[] main = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> main[0] = new MainFrame(session, null, null));
        AtomicBoolean done = new AtomicBoolean();
        // The action runs through invokeLater because its modal dialogs keep this task from
        // returning; done is set in finally, so the polling loop ends even if the action throws.
        SwingUtilities.invokeLater(() -> {
            try {
                action.apply(main[0]).actionPerformed(new ActionEvent(main[0], 0, null));
            } finally {
                done.set(true);
            }
        });
        List<String> seen = new ArrayList<>();
        // Each pass sleeps 100 ms and then answers dialogs on the event thread; only the class
        // timeout bounds this loop.
        while (!done.get()) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog) {
                        answer((JDialog) window, seen, chosen);
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> MainFrame.getFrame(main[0]).dispose());
        return seen;
    }

    /**
     * Tries a file chooser first, then an option pane, then a tree, and answers only the first
     * kind found before returning. For example, a pane shown in a dialog that has no chooser
     * records its message and is confirmed.
     */
    private static void answer(JDialog dialog, List<String> seen, File chosen) {
        for (JFileChooser chooser : CatalogueHierarchyTest.find(dialog.getContentPane(), JFileChooser.class)) {
            // With no file given, the chooser is taken to be the export's save dialog and is
            // cancelled; otherwise it is the import's open dialog and the file is approved.
            if (chosen == null) {
                seen.add("save");
                chooser.cancelSelection();
            } else {
                seen.add("open");
                chooser.setSelectedFile(chosen);
                chooser.approveSelection();
            }
            return;
        }
        for (JOptionPane pane : CatalogueHierarchyTest.find(dialog.getContentPane(), JOptionPane.class)) {
            // When the pane's message is null, the dialog's title is recorded in its place.
            seen.add(String.valueOf(pane.getMessage() == null ? dialog.getTitle() : pane.getMessage()));
            pane.setValue(JOptionPane.OK_OPTION);
            dialog.dispose();
            return;
        }
        for (JTree tree : CatalogueHierarchyTest.find(dialog.getContentPane(), JTree.class)) {
            seen.add("source");
            // Selects the tree's last row, then clicks the button whose text matches the look and
            // feel's OK label, so the match follows the current locale's label.
            tree.setSelectionRow(tree.getRowCount() - 1);
            for (JButton button : CatalogueHierarchyTest.find(dialog.getContentPane(), JButton.class)) {
                if (UIManager.getString("OptionPane.okButtonText").equals(button.getText())) {
                    button.doClick();
                }
            }
            return;
        }
    }

    /**
     * The exporter's condition over the project's key sources, asked about a page of a catalogue that
     * no source rates: it answers that nothing matches, not no answer at all.
     */
    @Test
    void theExportConditionAnswersNoMatchForAPageNoSourceRates() throws Exception {
        Session session = new Session();
        session.setName("plan");
        Group source = session.getProjectFiles().addModule("iso", null);
        Configuration cfg = new Configuration(session.getProjectFiles(), null);
        // The one source is included in the configuration, while the new book has no ratings from
        // it.
        cfg.setIncluded(source, true);
        Group4 book = new Group4(session, "book");
        CompositeCondition condition = new CompositeCondition(session, book, cfg);
        Topic page = new Topic(book, "t", ItemKind.Control);
        assertSame(MatchLevel.NONE, condition.evaluateNode(page));
        assertSame(MatchLevel.NONE, condition.dispatch(page));
    }

    /**
     * A new password and a second password, each typed twice: while the second one differs from its
     * confirmation the prompt is shown again, and cancelling it then takes no password.
     */
    @Test
    void aNewPasswordIsTakenOnlyWhenTheSecondPasswordMatchesItsConfirmation() throws Exception {
        PasswordPrompt prompt = PasswordPrompt.create("plan", null);
        AtomicReference<Object> outcome = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // getNewPassword blocks while its prompt is open, so it runs later on the event thread.
        // outcome receives either the returned password or the thrown ResourceException.
        SwingUtilities.invokeLater(() -> {
            try {
                outcome.set(prompt.getNewPassword());
            } catch (ResourceException e) {
                outcome.set(e);
            } finally {
                done.set(true);
            }
        });
        int[] shown = new int[1];
        while (!done.get()) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog) {
                        JDialog dialog = (JDialog) window;
                        List<JPasswordField> fields = CatalogueHierarchyTest.find(dialog.getContentPane(), JPasswordField.class);
                        // The counter rises for each dialog. Only the first gets text: the new
                        // password and its confirmation match, and the second password differs
                        // from its confirmation by two swapped letters.
                        if (shown[0]++ == 0) {
                            fields.get(0).setText("first");
                            fields.get(1).setText("first");
                            fields.get(2).setText("second");
                            fields.get(3).setText("secnod");
                        }
                        // After the increment, the first dialog sees 1 and is confirmed; the
                        // re-shown prompt sees 2 and is cancelled.
                        CatalogueHierarchyTest.find(dialog.getContentPane(), JOptionPane.class).get(0)
                            .setValue(shown[0] == 1 ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
                        dialog.dispose();
                    }
                }
            });
        }
        // Exactly two dialogs: the first prompt and the one shown again because of the mismatch.
        assertEquals(2, shown[0]);
        assertTrue(outcome.get() instanceof ResourceException, String.valueOf(outcome.get()));
    }
}
