package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Leaves the window; unsaved changes are offered for saving first, as on closing. */
class LogoutAction extends AbstractAction {
    private final MainWindow2 owner;

    LogoutAction(MainWindow2 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new CloseAction(owner).actionPerformed(e);
    }
}
