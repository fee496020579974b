/*
 * Builds an application-modal dialog with OK and Cancel buttons whose texts come from the look and
 * feel, and keeps any content that is set above that button row. The accepted flag starts false
 * and changes only through setAccepted, so isCancelled reports true, including after a close by
 * the window frame, unless setAccepted(dialog, true) runs before it is read.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class DialogFrame extends JDialog {

    private boolean accepted;

    private final JPanel buttons;

    public DialogFrame(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton accept = new JButton(new AcceptAction(this, UIManager.getString("OptionPane.okButtonText")));
        CancelAction2 cancel = new CancelAction2(this, UIManager.getString("OptionPane.cancelButtonText"));
        buttons.add(accept);
        buttons.add(new JButton(cancel));
        // Makes Enter in the dialog press the OK button.
        getRootPane().setDefaultButton(accept);
        // Escape anywhere in the window runs the cancel action; the action object serves as its
        // own key in the action map.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancel);
        getRootPane().getActionMap().put(cancel, cancel);
    }

    @Override
    public void setContentPane(Container content) {
        // A call made before the button panel field is assigned, as from the superclass
        // constructor, sets the pane as given.
        if (buttons == null) {
            super.setContentPane(content);
            return;
        }
        // Each later call builds a new outer panel, and adding the shared button panel to it moves
        // that panel out of any earlier one.
        JPanel root = new JPanel(new BorderLayout());
        root.add(content, BorderLayout.CENTER);
        root.add(buttons, BorderLayout.SOUTH);
        super.setContentPane(root);
    }

    boolean canCancel() {
        return true;
    }

    boolean isCancelled() {
        return !accepted;
    }

    static void setAccepted(DialogFrame dialog, boolean value) {
        dialog.accepted = value;
    }
}
