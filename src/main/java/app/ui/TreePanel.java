package app.ui;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.ToolTipManager;

/** A titled tree area of a window: it shows its tree's tool tips and is refreshed and released with it. */
class TreePanel {
    private final JComponent component;
    private final JTree tree;
    private final JFrame frame;

    TreePanel(JComponent component, JTree tree, String title, JFrame frame) {
        this.component = component;
        this.tree = tree;
        this.frame = frame;
        component.setBorder(BorderFactory.createTitledBorder(title));
        ToolTipManager.sharedInstance().registerComponent(tree);
    }

    void refresh() {
        tree.treeDidChange();
        component.revalidate();
        frame.repaint();
    }

    void dispose() {
        ToolTipManager.sharedInstance().unregisterComponent(tree);
    }
}
