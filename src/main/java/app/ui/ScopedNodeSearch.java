package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ScopedNodeSearch extends TreeNavigator {

    /**
     * Instantiates a new instance.
     * 
     * @param context the application context.
     */
    ScopedNodeSearch(Session context) {
        super();
        this.context = context;
    }

    @Override
    public void process(AbstractViewPanel in) {
        host = in;
        if (host == null) {
            return;
        }
        model = (StyledTableModel) host.getRenderer().getModel();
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
        // Jump to top of tree and initiate search for next match there.
        if (o == null) {
            o = root;
        }
        DefaultMutableTreeNode next = findNode((DefaultMutableTreeNode) o);
        if (next == null) {
            return;
        }
        lastSelected = next;
        acc = new TreePath(next.getPath());
        tree.makeVisible(acc);
        tree.setSelectionPath(acc);
        host.updateTitle();
        ComponentUtil.scrollToPath(acc, model.treeColumn, tree, grid);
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
     * 
     * @return <code>true</code> if the node is not accepted, is a key match, or
     *         has equal primary and secondary ratings in every scope; otherwise
     *         <code>false</code>.
     */
    private boolean isSkippable(DefaultMutableTreeNode node) {
        Item2 category = null;
        try {
            category = (Item2) node.getUserObject();
            if (!rules.accepts(category)) {
                return true;
            }
            try {
                if (!Assignment.matchesKey(category, rules.getKey())) {
                } else if (hasMatch(rules, category)) {
                    return true;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            for (Person obj : context.getProfiles()
                    .getScopes()) {
                CreditRating rating = rules.getValue(category, obj);
                if (rating.requirePrimary() != rating.getSecondary()) {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Tells whether the given node is a match.
     * 
     * @return <code>true</code> if the selected node is a target one; otherwise
     *         <code>false</code>.
     */
    private boolean isTarget(DefaultMutableTreeNode node) {
        Item2 category = null;
        try {
            category = (Item2) node.getUserObject();
            if (!rules.accepts(category)) {
                return false;
            }
            try {
                if (!Assignment.matchesKey(category, rules.getKey())) {
                } else if (hasMatch(rules, category)) {
                    return false;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            return matches(category);
        } catch (Exception ex) {
        }
        return false;
    }

    // True if the category, or one below it, belongs to the rules' node.
    private static boolean hasMatch(Row rules, Item2 category) {
        return rules.evaluateLeaf(category) != MatchLevel.NONE;
    }

    // True if, over the scopes in order, a rating level drops below the previous one.
    private boolean matches(Item2 category) {
        float e = -100.00f;
        for (Person obj : context.getProfiles()
                .getScopes()) {
            Object o = category.evaluate(rules, obj);
            if (o == RatingLevel.ANY || o == RatingLevel.NA && true) {
            } else {
                if (e > ((RatingLevel) o).getLevel()) {
                    return true;
                }
                e = ((RatingLevel) o).getLevel();
            }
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

    private final Session context;
}
