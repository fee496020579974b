package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows only the entries picked from the category tree in a tab of its own, or closes that tab again. */
class FilterAction extends AbstractAction {
    private final TableMouseHandler handler;

    FilterAction(TableMouseHandler handler) {
        this.handler = handler;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.owner.commit();
    }
}
