/*
 * Runs ItemView.refresh on the ItemView it was built with. Messages.apply configures the action
 * once, at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction5 extends AbstractAction {

    final ItemView owner;

    RefreshAction5(ItemView owner) {
        this.owner = owner;
        Messages.apply(this, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemView.refresh(owner);
    }
}
