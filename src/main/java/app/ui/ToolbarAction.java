/*
 * Flips the main frame's toolbar visibility on each click, then revalidates the content pane so
 * the layout gives the toolbar its space or takes it back.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JToolBar;

class ToolbarAction extends AbstractAction {

    final MainFrame owner;

    ToolbarAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        JToolBar toolBar = MainFrame.getToolBar(owner);
        toolBar.setVisible(!toolBar.isVisible());
        MainFrame.getFrame(owner).getContentPane().revalidate();
    }
}
