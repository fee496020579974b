/*
 * Shows a dialog that edits an item's name, note and tags, then tells the callback how the edit
 * ended. The constructor builds and shows the dialog. OK runs save, and Cancel or closing the
 * window runs cancel; both end in finish, which disposes the dialog and calls the callback once.
 * The tags field is read-only text, and the mouse listener given this panel changes the tag
 * selection through the static accessors. The item is changed only by a save that passes its
 * checks.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Edits one item's properties: its name, its note and its tags.
 */
class GraphPanel2 {
    private final ProjectNode item;
    private final Session session;
    private final IndexCallback callback;
    private final String title;
    private final boolean locked;
    private final JDialog dialog;
    private final JTextField nameField;
    private final JTextField tagsField;
    private final JTextArea noteArea;
    private final Set<Tag> selection;
    /**
     * Set by the first finish call, so later calls neither dispose again nor call the callback a
     * second time.
     */
    private boolean done = false;

    GraphPanel2(ProjectNode item, IndexCallback callback, String title, GraphicsConfiguration gc) {
        this.item = item;
        this.session = item.context;
        this.callback = callback;
        this.title = title;
        this.locked = !item.canModify();
        // A separate set, so tag edits reach the item only when save hands a new copy to
        // setDependencies.
        this.selection = new HashSet<>(item.getDependencyLinks().getTags());

        dialog = new JDialog(Messages2.frameFor(gc), title);
        // Closing the window goes through cancel, so the callback still receives result 1.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        nameField = new JTextField(item.getSimpleName(), 30);
        nameField.setEditable(!locked);
        panel.add(nameField);

        tagsField = new JTextField(TagSet2.joinNames(session, selection), 30);
        tagsField.setEditable(false);
        // A modifiable item's tags field gets a white background, like an editable field, even
        // though typing into it is off.
        if (!locked)
            tagsField.setBackground(Color.WHITE);
        tagsField.addMouseListener(new SelectionMouseListener(this));
        // The tags field and its listener are built in every edition, but the field is added to
        // the dialog only in the paid one.
        if (Edition.isPaid())
            panel.add(tagsField);

        noteArea = new JTextArea(item.getLabel(), 5, 50);
        noteArea.setLineWrap(true);
        noteArea.setWrapStyleWord(true);
        noteArea.setEditable(!locked);
        panel.add(new JScrollPane(noteArea));
        dialog.getContentPane().add(panel, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> save());
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> cancel());
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);

        dialog.pack();
        WindowHelper.placeWindow(dialog);
        dialog.setVisible(true);
    }

    private void save() {
        // A locked item saves nothing but still ends with result 0, the same result as a
        // successful save.
        if (locked) {
            finish(0);
            return;
        }
        String name = nameField.getText().trim();
        // A blank name keeps the dialog open and puts focus on the name field.
        if (name.length() == 0) {
            nameField.requestFocus();
            return;
        }
        ProjectNode existing = session.getRegistry().findElement(name);
        // A name already used by another element keeps the dialog open with the name selected.
        // Keeping the item's own name is allowed.
        if (existing != null && existing != item) {
            nameField.selectAll();
            nameField.requestFocus();
            return;
        }
        item.setSimpleName(name);
        item.setLabel(noteArea.getText().trim());
        item.setDependencies(new HashSet<>(selection));
        session.markDirty();
        finish(0);
    }

    private void cancel() {
        finish(1);
    }

    /**
     * Result 0 means saved or locked, and 1 means cancelled. The callback may be null.
     */
    private void finish(int result) {
        if (done)
            return;
        done = true;
        dialog.dispose();
        if (callback != null)
            callback.onIndex(result);
    }

    // Accessors for the dialog's listeners
    static JTextField getInput(GraphPanel2 panel) {
        return panel.nameField;
    }

    static Session getOptions(GraphPanel2 panel) {
        return panel.session;
    }

    static Set<Tag> getSelection(GraphPanel2 panel) {
        return panel.selection;
    }

    /** A locked item's tags are shown, not changed. */
    static boolean isMultiSelect(GraphPanel2 panel) {
        return panel.locked;
    }

    static JTextField getOutput(GraphPanel2 panel) {
        return panel.tagsField;
    }
}
