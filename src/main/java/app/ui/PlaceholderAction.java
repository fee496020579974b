/*
 * Builds a permanently disabled action that keeps the main frame, is set up through Messages2, and
 * does nothing when fired.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlaceholderAction extends AbstractAction {

    final MainFrame owner;

    PlaceholderAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
    }
}
