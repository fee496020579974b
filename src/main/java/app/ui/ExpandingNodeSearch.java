package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ExpandingNodeSearch extends TreeNavigator {

    /**
     * Instantiates a new instance.
     */
    ExpandingNodeSearch() {
        super();
    }

    @Override
    public void process(AbstractViewPanel in) {
        host = in;
        if (host == null) {
            return;
        }
        model = (StyledTableModel) host.getRenderer()
                .getModel();
        rules = host.getDocument();
        tree = host.getSettings();
        root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        grid = host.getRenderer();
        reset();
    }

    @Override
    public void reset() {
        if (tree == null || grid == null) {
            return;
        }
        TreePath acc = tree.getSelectionPath();
        Object o = null;
        if (acc == null) {
            o = lastSelected;
        } else {
            o = acc.getLastPathComponent();
        }
        // Jump to top of tree and initiate search for next target there.
        if (o == null) {
            o = root;
        }
        DefaultMutableTreeNode next = findNode((DefaultMutableTreeNode) o);
        if (next == null) {
            return;
        }
        lastSelected = next;
        acc = new TreePath(next.getPath());
        tree.expandPath(acc);
        tree.makeVisible(acc);
        tree.setSelectionPath(acc);
        host.updateTitle();
        // Scroll to the second child of the found node, or to its only child.
        acc = firstChildPath(acc);
        ComponentUtil.scrollToPath(acc, model.treeColumn, tree, grid);
    }

    /**
     * Returns the path of the second (or only) child of the given node.
     * 
     * @param parent the parent.
     * @return the child or the parent if child is not available.
     */
    private TreePath firstChildPath(TreePath parent) {
        try {
            Object o = (DefaultMutableTreeNode) parent.getLastPathComponent();
            o = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) o).getChildAt(Math.min(2, ((DefaultMutableTreeNode) o).getChildCount()) - 1);
            return new TreePath(((DefaultMutableTreeNode) o).getPath());
        } catch (Exception e) {
            // Revert to parent node.
        }
        return parent;
    }

    /**
     * Search routine; similar to all others except for search specifics.
     * 
     * @param node the node to start from.
     * @return the node found in search, or null if there is none.
     */
    private DefaultMutableTreeNode findNode(DefaultMutableTreeNode node) {
        boolean wrap = false;
        Object o = node;
        boolean isSkippable = isSkippable(node);
        for (;;) {
            try {
                Object n = nextNode((DefaultMutableTreeNode) o, isSkippable);
                if (n != null) {
                    o = n;
                } else if (wrap) {
                    return null;
                } else {
                    // Wrap around to the top of the tree once.
                    wrap = true;
                    o = root;
                }
            } catch (Exception e) {
                return null;
            }
            try {
                if (o == node) {
                    return null;
                }
                isSkippable = isSkippable((DefaultMutableTreeNode) o);
                if (isTarget((DefaultMutableTreeNode) o)) {
                    return (DefaultMutableTreeNode) o;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Computes the flag passed on when moving from the given node to the next one.
     * Here it is never set.
     * 
     * @return <code>false</code>.
     */
    private boolean isSkippable(DefaultMutableTreeNode node) {
        return false;
    }

    /**
     * Tells whether the given node is classified as {@code HERE}.
     * 
     * @return <code>true</code> if the selected node is a target one; otherwise
     *         <code>false</code>.
     */
    private boolean isTarget(DefaultMutableTreeNode node) {
        Item2 category = null;
        try {
            category = (Item2) node.getUserObject();
            Object o = rules.classify(category);
            try {
                return o == Placement.HERE;
            } catch (Exception e) {
                throw unwrap(e);
            }
        } catch (Exception ex) {
        }
        return false;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private DefaultMutableTreeNode lastSelected = null;

    private RowHeightTable grid;

    private TreeView tree;

    private AbstractViewPanel host;

    private StyledTableModel model;

    private DefaultMutableTreeNode root;

    private Row rules;
}
