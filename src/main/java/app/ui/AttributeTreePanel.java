/*
 * Shows a list of NamedValue attributes as a one-level tree under a text root and records which
 * attribute the user picks. buildTree wraps each attribute in an ItemNode child of the root, and
 * the selection listener reads the picked ItemNode back and stores its source in selected, which
 * getSelected returns.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AttributeTreePanel extends JPanel {

    private JTree tree;
    /**
     * Stays null until the user selects a leaf; later selections of the root leave the last picked
     * attribute in place.
     */
    private NamedValue selected = null;
    
    public AttributeTreePanel(String rootLabel, java.util.List<NamedValue> attributes) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        
        tree = new JTree(buildTree(rootLabel, attributes));
        // Row 0 is the root and row 1 is its first attribute child, if the list has one.
        tree.expandRow(0);
        tree.expandRow(1);
        tree.setCellRenderer(new AttributeCellRenderer());
        tree.addTreeSelectionListener(new AttributeSelectionListener());
        tree.addTreeWillExpandListener(new ExpandGuard());
        this.add(tree);
    }

    public NamedValue getSelected() {
        return selected;
    }
    
    private DefaultMutableTreeNode buildTree(String rootLabel, java.util.List<NamedValue> attributes) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootLabel);
        for(NamedValue attr : attributes)
            root.add(new ItemNode(attr));
        return root;
    }

    class AttributeCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }
    }

    private class AttributeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent evt) {
        	var node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
            if(node == null) return;
            // Only leaves hold an attribute, so selecting the root while it has children is
            // ignored.
            if(!node.isLeaf()) return;
        	var chosen = (ItemNode)node;
            selected = chosen.getSource();
        }
    }
}
