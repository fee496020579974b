package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Accepts the list of a checklist window and closes it. */
class MoveUpAction2 extends AbstractAction {
    private final BrowserFrame owner;

    MoveUpAction2(BrowserFrame owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (BrowserFrame.isReadOnly(owner)) {
            BrowserFrame.resetAll(owner);
            return;
        }
        BrowserFrame.saveAll(owner);
    }
}
