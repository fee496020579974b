/*
 * Prompts for search settings, then moves the tree selection to the next node whose rating passes
 * them, wrapping past the end of the tree once. process must run first: it stores the dialog's
 * scope, threshold, depth and filter, takes the tree, root and grid from the panel, and calls
 * reset; reset does nothing while tree or grid is unset. findNode steps with the inherited
 * nextNode and feeds it the flag isSkippable computed for the node just left. isSkippable and
 * isTarget share the accept and key checks but answer oppositely there, and otherwise both defer
 * to isWanted.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class PromptedNodeSearch extends TreeNavigator {

    /**
     * Instantiates a new instance.
     * 
     * @param parent  the anchor for the search dialog.
     * @param context the application context.
     */
    PromptedNodeSearch(Window parent, Session context) {
        super();
        owner = parent;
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
        // Any dialog result other than OK (0) returns here, before tree and grid are set, so the
        // settings of an earlier search stay in force.
        SearchDialog consoleWindow = new SearchDialog(context, model.getColumns());
        if (JOptionPane.showConfirmDialog(owner, consoleWindow, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.DEFAULT_OPTION) != 0) {
            return;
        }
        // A null scope ends the call the same way, without searching.
        scope = consoleWindow.getNode();
        if (scope == null) {
            return;
        }
        threshold = consoleWindow.getLevel();
        depth = consoleWindow.getDepth();
        // Only depths of 3 and above use a filter.
        if (depth < 3) {
            filter = null;
        } else {
            // The filter is looked up from the session's tasks using the dialog's filter choice;
            // isWanted only consults it when it is non-null.
            filter = context.getTasks()
                    .getPage(consoleWindow.getFilter());
        }
        tree = host.getSettings();
        root = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
        grid = host.getRenderer();
        // The first match is searched for as soon as the settings are stored.
        reset();
    }

    @Override
    public void reset() {
        if (tree == null || grid == null) {
            return;
        }
        selectNext();
    }

    private void selectNext() {
        // The search starts at the current selection, else at the last found node, else at the
        // root.
        TreePath d = tree.getSelectionPath();
        Object o = null;
        if (d == null) {
            o = lastSelected;
        } else {
            o = d.getLastPathComponent();
        }
        // Jump to top of tree and initiate search for next match there.
        if (o == null) {
            o = root;
        }
        DefaultMutableTreeNode next = findNode((DefaultMutableTreeNode) o);
        // No match anywhere leaves the selection and title unchanged.
        if (next == null) {
            return;
        }
        // Remembered so the next search continues from here if the selection is cleared meanwhile.
        lastSelected = next;
        d = new TreePath(next.getPath());
        tree.makeVisible(d);
        tree.setSelectionPath(d);
        host.updateTitle();
        ComponentUtil.scrollToPath(d, model.treeColumn, tree, grid);
    }

    /**
     * Search routine; roughly the same as the other classes except for the node
     * tests.
     * 
     * @param node the node to start from.
     * @return the next matching node, or null if there is none.
     */
    private DefaultMutableTreeNode findNode(DefaultMutableTreeNode node) {
        boolean wrap = false;
        Object o = node;
        // The start node's flag steers the first step away from it.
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
                    // A second end of tree after this wrap returns null.
                    o = root;
                }
            } catch (Exception e) {
                return null;
            }
            try {
                // Checked before isTarget, so returning to the start ends the search and the start
                // node itself is never reported.
                if (o == node) {
                    return null;
                }
                // Recomputed for each visited node before it is tested, so it governs the step
                // taken from it next.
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
     * @return <code>true</code> if the node is not accepted, is an allowed key
     *         match or is wanted; otherwise <code>false</code>.
     */
    private boolean isSkippable(DefaultMutableTreeNode node) {
        Item2 category = null;
        try {
            category = (Item2) node.getUserObject();
            if (!rules.accepts(category)) {
                return true;
            }
            try {
                // A key mismatch falls through to isWanted; a key match with an allowed node
                // counts as skippable.
                if (!Assignment.matchesKey(category, rules.getKey())) {
                } else if (isAllowed(rules, category, scope)) {
                    return true;
                }
            } catch (Exception e) {
                // Rethrown into the outer catch, which yields false.
                throw unwrap(e);
            }
            return isWanted(category);
        } catch (Exception ex) {
        }
        // Any exception, such as a user object that is not an Item2, gives false.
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
                } else if (isAllowed(rules, category, scope)) {
                    // The same allowed key match that makes a node skippable keeps it from being a
                    // target.
                    return false;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            return isWanted(category);
        } catch (Exception ex) {
        }
        return false;
    }

    private boolean isWanted(Item2 category) {
        Object o = rules.getValue(category, scope);
        // A not-applicable rating is never wanted.
        if (CreditRating.isNotApplicable((CreditRating) o)) {
            return false;
        }
        // When primary and secondary are the same object, only the level counts: with threshold
        // level 3, primary level 2 is wanted.
        if (((CreditRating) o).requirePrimary() == ((CreditRating) o).getSecondary()
                && ((CreditRating) o).requirePrimary().getLevel() < threshold.getLevel()) {
            return true;
        }
        boolean res = false;
        // Exactly one of these two lines can set res: without a filter the depth-based kind test
        // decides, with one the categories it rejects qualify.
        res |= filter == null && category.getKind(depth);
        res |= filter != null && !filter.accepts(category);
        if (res && true) {
            // The level test then applies too: a primary level 4 against threshold 3 gives false.
            return ((CreditRating) o).requirePrimary().getLevel() < threshold.getLevel();
        }
        return false;
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    /**
     * Set by the dialog; a value below 3 leaves filter null.
     */
    private int depth;

    private GroupNode filter;

    private DefaultMutableTreeNode lastSelected = null;

    private RatingLevel threshold;

    private RowHeightTable grid;

    private TreeView tree;

    private AbstractViewPanel host;

    private StyledTableModel model;

    private DefaultMutableTreeNode root;

    private Person scope;

    private Row rules;

    private final Window owner;

    private final Session context;

    private static final String title;

    // Decodes the dialog title.
    static {
        char[] value = "".toCharArray();
        int i = 0;
        if (value.length > 0) do {
            int key;
            // The key cycles through seven values by character index.
            switch (i % 7) {
            case 0:
                key = 68;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 20;
                break;
            case 3:
                key = 30;
                break;
            case 4:
                key = 8;
                break;
            case 5:
                key = 38;
                break;
            default:
                key = 61;
                break;
            }
            value[i] ^= 82 ^ key;
            i++;
        } while (i < value.length);
        title = new String(value).intern();
    }
}
