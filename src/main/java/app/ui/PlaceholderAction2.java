/*
 * Builds a disabled action named by the caller that keeps the main frame and does nothing when
 * fired.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlaceholderAction2 extends AbstractAction {

    final MainFrame owner;

    PlaceholderAction2(MainFrame mainFrame, String name) {
        super(name);
        owner = mainFrame;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
    }
}
