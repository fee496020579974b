package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the list of profiles of the project; the views are refreshed when it closes. */
class ProfileAction extends AbstractAction {
    private final MainWindow2 owner;

    ProfileAction(MainWindow2 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        setEnabled(!MainWindow2.accessReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new SyncWindow(owner.context, (index) -> {
            AbstractViewPanel panel = owner.currentPanel();
            if (panel != null) {
                panel.refresh();
            }
        }, owner.title, owner.frame.getGraphicsConfiguration());
    }
}
