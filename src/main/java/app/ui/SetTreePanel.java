/*
 * Shows every ResourceKey of the session under the Registry display name and tracks a set of keys.
 * The constructor builds the tree from project.getItems and then seeds items from the given
 * collection. Each later leaf pick replaces items with that single key, and getItems returns that
 * same set, so callers see those changes.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class SetTreePanel extends JPanel {

    private final Session project;

    private final JTree tree;
    /**
     * Ends up as the last project key found in the constructor's collection, or null when none
     * match.
     */
    private ResourceKey selectedItem = null;
    private Set<ResourceKey> items;
    
    public SetTreePanel(Session project, Collection<ResourceKey> collection) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.setBackground(Color.WHITE);
        this.project = project;
        
        tree = new JTree(buildTree());
        tree.expandRow(0);
        tree.setCellRenderer(new SetCellRenderer());
        tree.addTreeWillExpandListener(new ExpandGuard());
        tree.addTreeSelectionListener(new SetSelectionListener());
        tree.addMouseListener(new TreeMouseListener(tree));
        tree.setLargeModel(true);
        this.add(tree);
        
        // Walks keys in session order, so for project keys k1, k2, k3 and a collection {k1, k3},
        // selectedItem becomes k3.
        for(ResourceKey item : project.getItems())
            if(collection.contains(item))
                selectedItem = item;

        // The copy holds every collection entry, including keys the project does not list and so
        // the tree never shows.
        items = new HashSet<>(collection);
        if(selectedItem != null)
            items.add(selectedItem);
    }
    
    private DefaultMutableTreeNode buildTree() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Registry.displayName);
        for(ResourceKey item : project.getItems())
            root.add(new DefaultMutableTreeNode(item));
        return root;
    }
    
    public Set<ResourceKey> getItems() {
        return items;
    }

    class SetCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }
    }

    private class SetSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent evt) {
            // get the tree path and check if it exists
            TreePath path = tree.getSelectionPath();
            if(path == null) return;

            // get the last component in the path
            var selectedTier = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Only leaf picks change items; selecting the root while it has children leaves the
            // set untouched.
            if(!selectedTier.isLeaf()) return;

            // extract the new object from the node
            if(selectedTier.getUserObject() instanceof ResourceKey) {
                selectedItem = (ResourceKey)selectedTier.getUserObject();
                // Clearing before adding turns the set into a single-key selection: {k1, k3}
                // becomes {k2} after k2 is picked.
                items.clear();
                items.add(selectedItem);
            }
        }
    }
}
