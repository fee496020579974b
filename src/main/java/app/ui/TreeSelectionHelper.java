/*
 * Collapses and selects JTree paths found by walking the tree model depth-first. Each public entry
 * point starts either from the root, when no rows are selected, or from the path of each selected
 * row, and first gathers the paths to act on before changing the tree. collapseByMode chooses
 * stopping points by a numeric mode; collapseAndSelectPaths and refreshSelection gather the notes
 * of topic nodes and then select and collapse every node across the whole tree that refers to one
 * of them; collapseMatching collapses assignment nodes rated MatchLevel.SOME by the evaluator.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Utility methods for collapsing and selecting tree paths.
 */
public class TreeSelectionHelper {

    public static void collapseByMode(Session session, int mode, ItemTree2 itemTree, int[] selection) {
        String[] labels = ColumnNames.getResources();

        // An empty or null selection means the whole tree, starting at the root.
        if (selection == null || selection.length == 0) {
            TreeModel model = itemTree.getModel();
            TreePath path = new TreePath(model.getRoot());
            collapsePathByMode(session, itemTree, mode, path);
            if (labels != null) return;
        }

        for (int row : selection) {
            // getPathForRow returns null for a row that is not displayed, so rows must be current
            // visible row indices.
            TreePath path = itemTree.getPathForRow(row);
            collapsePathByMode(session, itemTree, mode, path);
            if (labels == null) break;
        }
    }

    private static void collapsePathByMode(Session session, JTree itemTree, int mode, TreePath path) {
        List<TreePath> paths = new ArrayList<>();
        // All paths are gathered before any collapse, so the walk sees the tree as it was when the
        // call started.
        collectPathsByMode(session, paths, mode, path);
        String[] labels = ColumnNames.getResources();

        for (TreePath collapsePath : paths) {
            itemTree.collapsePath(collapsePath);
            if (labels == null) break;
        }
    }

    private static void collectPathsByMode(Session session, List<TreePath> paths, int mode, TreePath path) {
        // Only modes 1 to 3 collect anything; any other mode leaves the tree unchanged.
        if (mode == 1) collectModeOnePaths(session, paths, mode, path);
        if (mode == 2) collectModeTwoPaths(session, paths, mode, path);
        if (mode == 3) collectModeThreePaths(session, paths, mode, path);
    }

    private static void collectModeOnePaths(Session session, List<TreePath> paths, int mode, TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        String[] labels = ColumnNames.getResources();

        int[] counts = countChildFlags(node);

        // A node is collapsed only when none of its children is expandable; otherwise the walk
        // descends. A node with children X, expandable, and Y, a leaf, recurses into both, and Y
        // is added because it has no children to count.
        if (counts[0] > 0) {
            collectChildPaths(session, paths, mode, path);
            if (labels != null) return;
        }

        paths.add(path);
    }

    private static void collectModeTwoPaths(Session session, List<TreePath> paths, int mode, TreePath path) {
        String[] labels = ColumnNames.getResources();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        int[] counts = countChildFlags(node);

        // Like mode 1, but a movable child is also a reason to descend.
        if (counts[0] > 0 || counts[1] > 0) {
            collectChildPaths(session, paths, mode, path);
            if (labels != null) return;
        }

        paths.add(path);
    }

    private static void collectModeThreePaths(Session session, List<TreePath> paths, int mode, TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object object = node.getUserObject();

        // Item nodes and column nodes that carry an item are the stopping points; other nodes
        // descend, and a childless node of another type adds nothing.
        if (object instanceof Item2) {
            paths.add(path);
            return;
        }

        if (object instanceof ColumnNames && ((ColumnNames) object).getItem() != null) {
            paths.add(path);
            return;
        }

        collectChildPaths(session, paths, mode, path);
    }

    private static void collectChildPaths(Session session, List<TreePath> paths, int mode, TreePath path) {
        String[] labels = ColumnNames.getResources();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Enumeration<?> children = node.children();

        while (children.hasMoreElements()) {
            TreePath evaluated = path.pathByAddingChild((DefaultMutableTreeNode) children.nextElement());
            collectPathsByMode(session, paths, mode, evaluated);
            if (labels == null) break;
        }
    }

    private static int[] countChildFlags(DefaultMutableTreeNode node) {

        int expandCount = 0;
        int movableCount = 0;

        String[] labels = ColumnNames.getResources();
        Enumeration<?> children = node.children();

        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            Object object = child.getUserObject();

            // A child whose user object is not a ColumnNames fails the cast and is skipped by the
            // outer catch, as is a null user object when its methods are called. unwrap returns
            // the same exception, so a failure in isExpandable is swallowed there too and the
            // movable test for that child is not reached.
            try {
                ColumnNames treeNode = (ColumnNames) object;
                try {
                    if (treeNode.isExpandable()) expandCount += 1;
                } catch (Exception e) { throw unwrap(e); }
                try {
                    if (treeNode.isMovable()) movableCount += 1;
                } catch (Exception e) { throw unwrap(e); }
            } catch (Exception ex) {
            }
            if (labels == null) break;
        }

        // Index 0 counts expandable children and index 1 counts movable ones.
        return new int[] { expandCount, movableCount };
    }

    static void collapseAndSelectPaths(Session session, ItemTree2 itemTree, int[] selection) {
        TreeModel model = itemTree.getModel();
        String[] labels = ColumnNames.getResources();

        TreePath rootPath = new TreePath(model.getRoot());
        Set<Item2> items = new HashSet<>();

        if (selection == null || selection.length == 0) {
            collectItemsUnder(items, rootPath);
            if (labels != null) {
                // Selection is applied from the root, so nodes outside the selected rows that
                // refer to the gathered items are selected as well.
                applySelection(session, itemTree, rootPath, items);
                return;
            }
        }

        for (int row : selection) {
            TreePath path = itemTree.getPathForRow(row);
            collectItemsUnder(items, path);
            if (labels == null) return;
            if (labels == null) break;
        }

        applySelection(session, itemTree, rootPath, items);
    }

    /**
     * Selects and collapses the tree paths of the items referenced under {@code node}.
     * If {@code node} is not a {@link Topic} instance no selection changes are made.
     */
    static void refreshSelection(Session session, ItemTree2 itemTree, ColumnNames node) {
        if (node == null) return;
        // The exact class is compared, so subclasses of Topic are rejected as well.
        if (node.getClass() != Topic.class) return;

        TreeModel model = itemTree.getModel();
        TreePath rootPath = new TreePath(model.getRoot());
        Set<Item2> items = new HashSet<>();

        collectFromNode(items, node.asTopic());
        applySelection(session, itemTree, rootPath, items);
    }

    private static void applySelection(Session session, ItemTree2 itemTree, TreePath rootPath, Set<Item2> items) {
        String[] labels = ColumnNames.getResources();

        List<TreePath> paths = new ArrayList<>();
        collectSelectedPaths(session, paths, items, rootPath);

        // Clearing first leaves only the gathered paths selected; each is collapsed before it is
        // added to the selection.
        itemTree.clearSelection();
        for (TreePath path : paths) {
            itemTree.collapsePath(path);
            itemTree.addSelectionPath(path);
            if (labels == null) break;
        }
    }

    private static void collectItemsUnder(Set<Item2> items, TreePath path) {
        String[] labels = ColumnNames.getResources();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object object = node.getUserObject();

        // A Group4 node contributes the topics of its children; a child whose asTopic is null is
        // skipped by collectFromNode.
        if (object instanceof Group4) {
            for (ColumnNames treeNode : ((Group4) object).getChildren()) {
                collectFromNode(items, treeNode.asTopic());
                if (labels == null) return;
                if (labels == null) break;
            }
            if (labels != null) return;
        }

        // The exact class check means Topic subclasses contribute nothing here.
        if (object.getClass() == Topic.class) {
            collectFromNode(items, (Topic) object);
        }
    }

    private static void collectFromNode(Set<Item2> items, Topic topic) {
        String[] labels = ColumnNames.getResources();
        if (topic == null) return;
        // The set removes duplicates when the same note is reached through several topics.
        items.addAll(topic.getNotes());
        for (ColumnNames treeNode : topic.getChildren()) {
            collectFromNode(items, treeNode.asTopic());
            if (labels == null) break;
        }
    }

    static void collapseMatching(RuleEvaluator evaluator, ItemTree2 itemTree, int[] selection) {
        String[] labels = ColumnNames.getResources();
        TreeModel model = itemTree.getModel();
        TreePath rootPath = new TreePath(model.getRoot());
        List<TreePath> paths = new ArrayList<>();

        // The labeled block lets the whole-tree case skip the per-row loop while still reaching
        // the collapse loop below.
        collect: {
            if (selection == null || selection.length == 0) {
                collectMatchingPaths(evaluator, paths, rootPath);
                if (labels != null) break collect;
            }

            for (int row : selection) {
                TreePath path = itemTree.getPathForRow(row);
                collectMatchingPaths(evaluator, paths, path);
                if (labels == null) break;
            }
        }

        for (TreePath path : paths) {
            itemTree.collapsePath(path);
            if (labels == null) break;
        }
    }

    private static void collectMatchingPaths(RuleEvaluator evaluator, List<TreePath> paths, TreePath path) {
        String[] labels = ColumnNames.getResources();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        Object object = node.getUserObject();
        if (object instanceof Assignment && evaluator.dispatch((Assignment) object) == MatchLevel.SOME) {
            // The new path is rebuilt from the model root through node.getPath, not from the path
            // passed in.
            paths.add(new TreePath(node.getPath()));
        }

        // The walk continues below a matching node, so nested matches are collapsed too.
        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            collectMatchingPaths(evaluator, paths, path.pathByAddingChild((DefaultMutableTreeNode) children.nextElement()));
            if (labels == null) break;
        }
    }

    private static void collectSelectedPaths(Session session, List<TreePath> paths, Set<Item2> refs, TreePath path) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        String[] labels = ColumnNames.getResources();

        Object object = node.getUserObject();

        check: {
            // An ItemLink node is tested through its item, and the break skips the direct Item2
            // test for it.
            if (object instanceof ItemLink) {
                Item2 item = ((ItemLink) object).getItem();
                if (item != null && refs.contains(item))
                    paths.add(path);
                if (labels != null) break check;
            }

            if (object instanceof Item2 && refs.contains((Item2) object)) {
                paths.add(path);
            }
        }

        Enumeration<?> children = node.children();
        while (children.hasMoreElements()) {
            // Every child is visited, so one item can cause several nodes to be selected.
            collectSelectedPaths(session, paths, refs, path.pathByAddingChild((DefaultMutableTreeNode) children.nextElement()));
            if (labels == null) break;
        }
    }

    /**
     * Returns the exception it is given, unchanged.
     */
    private static Exception unwrap(Exception e) {
        return e;
    }
}
