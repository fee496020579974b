package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button press action for an 'Accept' button.
 */
@SuppressWarnings("serial")
class AcceptAction extends AbstractAction {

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
    AcceptAction(final DialogFrame parent, final String name) {
        super(name);
        dialog = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        DialogFrame.setAccepted(dialog, true);
        dialog.dispose();
    }

}
