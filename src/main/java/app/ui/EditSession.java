/*
 * Shows a modal dialog for one item's value on one column: a level choice, an amount field only in
 * mode 2, and a note. The constructor builds and centres the dialog, and onChoice stores the
 * callback and shows it. Accept parses and checks the fields into a new Constraint, sets the
 * choice to 0 and closes. Cancel or closing the window only closes. Every closing path clears the
 * dialog field and then calls update, which hands the choice to the callback once and forgets it.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Edits the value of one item on one column: level, amount and note.
 */
class EditSession {
    private final Session context;
    private final Item3 column;
    private final Constraint initial;
    private final boolean readOnly;
    private JDialog dialog;
    private JPanel content;
    private JComboBox<String> levelBox;
    private JTextField amountField;
    private JTextField noteField;
    /**
     * Starts as the initial constraint and is replaced only when a value is accepted.
     */
    private Constraint constraint;
    private IndexCallback callback;
    /**
     * Defaults to 1, so any close without accept reports 1 to the callback.
     */
    private int choice = 1;

    EditSession(Window parent, ProjectNode node, Item3 column, Constraint current) {
        this.column = column;
        this.context = node.context;
        // A null current value is treated as UNSET, so later reads of initial need no null checks.
        this.initial = current == null ? Constraint.UNSET : current;
        this.constraint = this.initial;
        // When the item's session fails isSafe, the inputs and the accept action are disabled, but
        // cancel stays usable.
        this.readOnly = !Session.isSafe(this.context);

        String title = node + " / " + column.getTitle();
        dialog = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                // close sets the field to null before disposing, so this branch runs only when the
                // window is closed some other way, such as from its title bar. The check stops
                // update from running twice.
                if (dialog != null) {
                    dialog = null;
                    update(EditSession.this);
                }
            }
        });

        content = new JPanel(new GridLayout(0, 2, 5, 5));
        levelBox = new JComboBox<>();
        // The empty entry takes index 0, so label i sits at combo index i + 1.
        levelBox.addItem("");
        for (int i = 0; i < Labels.count(); i++)
            levelBox.addItem(Labels.getLabel(i));
        // Example: level 2 selects index 3, while a negative level or one past Labels.count()
        // selects the empty entry.
        levelBox.setSelectedIndex(initial.getLevel() >= 0 && initial.getLevel() < Labels.count() ? initial.getLevel() + 1 : 0);
        levelBox.setEnabled(!readOnly);
        content.add(new JLabel(column.getTitle()));
        content.add(levelBox);
        if (context.isMode2()) {
            amountField = new JTextField();
            // Only a positive weight is shown, so a weight of 0 leaves the field blank.
            if (initial.getWeight() > 0d)
                amountField.setText(ExpressionParser.format(initial.getWeight(), false));
            amountField.setEditable(!readOnly);
            content.add(new JLabel());
            content.add(amountField);
        }
        noteField = new JTextField(initial.getLabel() == null ? "" : initial.getLabel());
        noteField.setEditable(!readOnly);
        content.add(new JLabel());
        content.add(noteField);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        AbstractAction accept = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                acceptValue();
            }
        };
        // The buttons use the look and feel's standard OK and Cancel texts.
        Messages2.bindLabel(accept, UIManager.getString("OptionPane.okButtonText"));
        accept.setEnabled(!readOnly);
        toolBar.add(accept);
        AbstractAction cancel = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        Messages2.bindLabel(cancel, UIManager.getString("OptionPane.cancelButtonText"));
        toolBar.add(cancel);

        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(toolBar, BorderLayout.SOUTH);
        dialog.pack();
        WindowHelper.center(dialog);
    }

    /** Shows the dialog; the callback gets 0 when a new value was accepted, 1 otherwise. */
    void onChoice(IndexCallback listener) {
        this.callback = listener;
        if (dialog != null)
            dialog.setVisible(true);
    }

    Constraint getConstraint() {
        return constraint;
    }

    private void acceptValue() {
        // The empty entry at index 0 gives level -1, which means no level.
        int level = levelBox.getSelectedIndex() - 1;
        // Without the amount field (outside mode 2), the initial weight is kept unchanged.
        double amount = initial.getWeight();
        if (amountField != null) {
            String s = amountField.getText().trim();
            try {
                // A blank field counts as 0, and anything else is parsed as an expression. A parse
                // error is shown and the dialog stays open.
                amount = s.length() == 0 ? 0d : ExpressionParser.parse(s);
            } catch (ParseException ex) {
                Dialogs.showException(dialog.getGraphicsConfiguration(), column.getLabel(), ex);
                return;
            }
            // A negative amount keeps the dialog open with focus on the field, and no message is
            // shown.
            if (amount < 0d) {
                amountField.requestFocus();
                return;
            }
        }
        String note = noteField.getText().trim();
        // Empty level, an amount of 0 or less, and a blank note together turn the value into UNSET
        // rather than an empty Constraint.
        if (level < 0 && amount <= 0d && note.length() == 0) {
            constraint = Constraint.UNSET;
        } else {
            // Tags from the initial value are kept except the ones LevelRegistry knows, so an old
            // level tag is replaced rather than added to.
            Set<Option> tags = new HashSet<>();
            for (Option tag : initial.getTags()) {
                if (!LevelRegistry.contains(tag))
                    tags.add(tag);
            }
            // The new level's tag is added only when the registry has one at that index.
            if (level >= 0 && LevelRegistry.levelAt(level) != null)
                tags.add(LevelRegistry.levelAt(level));
            // A blank note is stored as null.
            constraint = new Constraint(context, level, amount, tags, note.length() == 0 ? null : note);
        }
        // Set before close, so the update that close triggers reports 0.
        choice = 0;
        close();
    }

    private void close() {
        // The field is cleared before dispose, so the windowClosed listener skips its own update
        // and update here sees the dialog gone.
        JDialog d = dialog;
        dialog = null;
        content = null;
        if (d != null)
            d.dispose();
        update(this);
    }

    // Accessors for the session's helper classes
    static boolean isReadOnly(EditSession session) {
        return session.readOnly;
    }

    static JDialog getDialog(EditSession session) {
        return session.dialog;
    }

    static void setDialog(EditSession session, JDialog dialog) {
        session.dialog = dialog;
    }

    static void setContent(EditSession session, JPanel content) {
        session.content = content;
    }

    /** Reports the outcome once the dialog is gone. */
    static void update(EditSession session) {
        // Reports only once the dialog is gone, and at most once, because the callback is cleared
        // before it is called.
        if (session.dialog != null || session.callback == null)
            return;
        IndexCallback listener = session.callback;
        session.callback = null;
        listener.onIndex(session.choice);
    }
}
