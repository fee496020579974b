package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the side list of the current view for the chosen categories, or closes it when it is shown. */
class ExtraAction extends AbstractAction {
    private final MainWindow2 owner;

    ExtraAction(MainWindow2 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractViewPanel panel = owner.currentPanel();
        if (panel != null) {
            panel.commit();
        }
    }
}
