/*
 * Builds a modal dialog around a key tree for the session, with the given module preselected. show
 * blocks until the dialog closes. It then returns the tree's selection if OK was pressed, and
 * otherwise the module that was passed in.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Lets the user pick one module of the project from its tree; cancelling keeps
 * the module given.
 */
public class ImportDialog {

    private final JDialog dialog;
    private final KeyTreePanel keys;
    private Group result;

    public ImportDialog(Session session, Group current, GraphicsConfiguration gc) {
        // Cancelling, or closing the window without OK, leaves this initial module as the result.
        this.result = current;
        this.keys = new KeyTreePanel(session, null, current);
        // The dialog has no owner and no title. Because it is modal, setVisible in show does not
        // return until the dialog is disposed.
        this.dialog = new JDialog((java.awt.Frame) null, null, true, gc);
        dialog.getContentPane().add(new NodeScrollPane(this, keys, keys), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            result = keys.getSelectedKey();
            dialog.dispose();
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> dialog.dispose());
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // OK is the default button, so pressing Enter confirms the current selection.
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        WindowHelper.fit(dialog);
    }

    public Group show() {
        dialog.setVisible(true);
        return result;
    }

    public Group getResult() {
        return show();
    }
}
