/*
 * Calls WindowManager.refreshAll each time the action is performed; its label is set through
 * Messages2.initAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToolsAction2 extends AbstractAction {

    final MainFrame owner;

    ToolsAction2(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        WindowManager.refreshAll();
    }
}
