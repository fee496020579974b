/*
 * Toggles the visibility of the owner main frame's status bar. It then revalidates the content
 * pane so that the layout takes up or gives back the bar's space.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StatusBarAction extends AbstractAction {

    final MainFrame owner;

    StatusBarAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Component statusBar = MainFrame.getStatusBar(owner);
        statusBar.setVisible(!statusBar.isVisible());
        MainFrame.getFrame(owner).getContentPane().revalidate();
    }
}
