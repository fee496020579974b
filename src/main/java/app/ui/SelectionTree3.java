/*
 * Mirrors the module graph as a JTree, with the graph at the root and each module's children
 * nested recursively below it. The selected set starts with the given owner when the graph's
 * ordered modules contain it, and otherwise with the session's key sources. The renderer and
 * selection handler receive this tree and can reach the set through getSelectedSet.
 */
package app.ui;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Check-box tree of the project's catalogue modules ("key sources") for choosing several of them;
 * clicking the root selects or clears all of them.
 */
public class SelectionTree3 extends JTree {

    /**
     * A LinkedHashSet keeps insertion order and ignores duplicates. getChosenKeys hands out this
     * set itself.
     */
    private final Set<Group> selected = new LinkedHashSet<>();

    public SelectionTree3(Session session, Group owner) {
        super(buildTree(session));
        ModuleGraph files = session.getProjectFiles();
        // A null owner, or one that getOrderedModules does not contain, falls back to all key
        // sources.
        if (owner != null && files.getOrderedModules().contains(owner)) {
            selected.add(owner);
        } else {
            selected.addAll(session.getKeySources());
        }
        setRootVisible(true);
        setCellRenderer(new SelectionTreeRenderer(this));
        addTreeSelectionListener(new TreeSelectionHandler(this, session, null));
        addTreeWillExpandListener(new ExpandGuard());
        // getRowCount grows as rows expand, so later passes also reach rows revealed by earlier
        // ones, and the whole tree ends up open.
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    private static DefaultMutableTreeNode buildTree(Session session) {
        ModuleGraph files = session.getProjectFiles();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(files);
        for (Group module : files.getModules()) {
            root.add(buildNode(module));
        }
        return root;
    }

    /**
     * Recursion depth follows how deeply the modules are nested.
     */
    private static DefaultMutableTreeNode buildNode(Group module) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(module);
        for (Group child : module.getChildren()) {
            node.add(buildNode(child));
        }
        return node;
    }

    public Collection<Group> getChosenKeys() {
        return selected;
    }

    static Set<Group> getSelectedSet(SelectionTree3 tree) {
        return tree.selected;
    }
}
