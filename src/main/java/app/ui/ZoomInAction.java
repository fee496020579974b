package app.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JTree;

class ZoomInAction extends ActionBase {

    final MainFrame owner;

    ZoomInAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        Font font = tree.getFont();
        tree.setFont(font.deriveFont(font.getSize2D() + 2f));
        tree.setRowHeight(0);
    }
}
