package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Folds the current view's tree onto its open entries, or onto those it would choose. */
class NavigateAction2 extends AbstractAction {
    private final MainWindow2 owner;
    private final boolean overwrite;

    NavigateAction2(MainWindow2 owner, boolean overwrite) {
        this.owner = owner;
        this.overwrite = overwrite;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractViewPanel panel = owner.currentPanel();
        if (panel != null) {
            panel.setSelectable(overwrite);
        }
    }
}
