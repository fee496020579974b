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

public class KeyTreePanel extends JPanel {
    
    private final Session project;
    private Group selectedKey;
    private JTree tree;
    
    public KeyTreePanel(Session project, Collection<Group> files, Group selectedKey) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.project = project;
        setBackground(Color.WHITE);
        this.selectedKey = selectedKey;
        
        // filter out items not given or not in the range of files given
        Set<Group> selectedKeys = null;
        do {
            // if no selected files were given, then select all files (without collecting parents)
            if(files == null || files.isEmpty()) {
                selectedKeys = new HashSet<>(project.getProjectFiles().getOrderedModules());
                break;
            }

            // otherwise select only the files given
            selectedKeys = new HashSet<>(files);

            // until the root has been reached, include all parents along the path
            for(var file : files) {
                var module = file.getParent();
                while(module != null) {
                    selectedKeys.add(module);
                    module = module.getParent();
                }
            }
        } while(false);

        // emit the tree
        tree = new JTree(buildTree(selectedKeys));
        ComponentUtil.setIndent(tree, 3);
        tree.setCellRenderer(new KeyCellRenderer());
        tree.addTreeSelectionListener(new KeySelectionListener());
        tree.addTreeWillExpandListener(new ExpandGuard());
        add(tree);
    }
    
    private DefaultMutableTreeNode buildTree(Set<Group> selectedKeys) {
        var projectFiles = project.getProjectFiles();
        var root = new DefaultMutableTreeNode(projectFiles);
        for(var layer : projectFiles.getModules()) {
            var child = buildNode(selectedKeys, layer);
            if(child != null)
                root.add(child);
        }
        return root;
    }
    
    private DefaultMutableTreeNode buildNode(Set<Group> selectedKeys, Group layer) {
        // ignore this node if it is not part of the selected subset
        if(!selectedKeys.contains(layer)) return null;

        // create a new node
        var node = new DefaultMutableTreeNode(layer);
        for(var child : layer.getChildren()) {
            var grandchild = buildNode(selectedKeys, child);
            if(grandchild != null)
                node.add(grandchild);
        }
        return node;
    }

    public Group getSelectedKey() {
        return selectedKey == null ? project.getProjectFiles().getRootModule() : selectedKey;
    }

    class KeyCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }
    }

    private class KeySelectionListener implements TreeSelectionListener { 
        public void valueChanged(TreeSelectionEvent evt) {
        	// get the tree path and check if it exsits
            TreePath path = tree.getSelectionPath();
            if(path == null) return;
            
            // get the last component in the path
            var selectedTier = (DefaultMutableTreeNode)path.getLastPathComponent();
            if(!selectedTier.isLeaf()) return;
            
            // extract the new object from the node
            selectedKey = (Group)selectedTier.getUserObject();
        }
    }
}
