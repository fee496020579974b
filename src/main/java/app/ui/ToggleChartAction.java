/*
 * Sets the session exporter's enabled state to the flag fixed at construction; every click sets
 * that same value.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleChartAction extends AbstractAction {

    final MainFrame owner;

    private final boolean enable;

    ToggleChartAction(MainFrame mainFrame, boolean flag) {
        super();
        owner = mainFrame;
        enable = flag;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            // Does nothing while the frame has no session.
            return;
        }
        session.getExporter().setEnabled(enable);
    }
}
