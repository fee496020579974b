/*
 * Puts the main window's tree back on the look and feel's default tree font. A zero row height
 * lets the renderer size each row again.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.UIManager;

class ZoomResetAction extends ActionBase {

    final MainFrame owner;

    ZoomResetAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        tree.setFont(UIManager.getFont("Tree.font"));
        tree.setRowHeight(0);
    }
}
