package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button press action for the 'Cancel' button.
 */
@SuppressWarnings("serial")
class CancelAction2 extends AbstractAction {

    /** The parent dialog. */
    final DialogFrame dialog;

    /**
     * Initialize the button action.
     *
     * @param parent
     *            parent dialog
     * @param name
     *            the name of the action
     */
    CancelAction2(final DialogFrame parent, final String name) {
        super(name);
        dialog = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (dialog.canCancel()) {
            DialogFrame.setAccepted(dialog, false);
            dialog.dispose();
        }
    }

}
