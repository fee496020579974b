package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Builds the tree of a checklist window anew from its list. */
class RefreshAction6 extends AbstractAction {
    private final BrowserFrame owner;

    RefreshAction6(BrowserFrame owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame.rebuildTree(owner);
    }
}
