package app.ui;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

class TreeViewPanel {
    private final JScrollPane scrollPane;
    private final JTree tree;
    private final JFrame frame;

    TreeViewPanel(JScrollPane scrollPane, JTree tree, String title, JFrame frame) {
        this.scrollPane = scrollPane;
        this.tree = tree;
        this.frame = frame;
        scrollPane.setBorder(BorderFactory.createTitledBorder(title));
    }

    void refresh() {
        tree.treeDidChange();
        scrollPane.revalidate();
        frame.repaint();
    }
}
