/*
 * Opens the system information dialog over the main frame each time the action is performed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolsAction extends AbstractAction {

    final MainFrame owner;

    ToolsAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        SystemInfoDialog.show(MainFrame.getFrame(owner));
    }
}
