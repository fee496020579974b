/*
 * CategoryTree shows a selection controller's rule hierarchy as a Swing tree. The constructor
 * copies the registry's leaves and all their descendants into the children map, and buildTree
 * turns that map into nodes while recording each item's node in nodeMap, so revealNode can select
 * and scroll to the controller's top columns. The root's expansion flag is kept per key in a
 * static map shared by every instance. toggleExpanded flips a node's flag and rebuilds its
 * children, keeping only the items the controller reports visible when collapsed.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CategoryTree extends JTree {
    // Remembers the root's expansion state per key
    private static final Map<Object, Boolean> savedExpansion = new HashMap<>();
    /**
     * Shared by all instances and overwritten whenever any tree's root is toggled; it is used for
     * a null key or a key with no saved entry.
     */
    private static boolean defaultExpanded = true;

    private final RuleRegistry source;
    private final TreeRootItem rootItem;
    /**
     * Maps each parent to its child list, with the root keyed by rootItem.getKey() and every other
     * parent keyed by its Item2; it is filled once before buildTree reads it.
     */
    private final Map<Object, java.util.List<Item2>> children;
    private final Map<Item2, DefaultMutableTreeNode> nodeMap = new HashMap<>();
    /**
     * Nodes missing here count as expanded in toggleExpanded, so the first toggle of any node
     * collapses it.
     */
    private final Map<DefaultMutableTreeNode, Boolean> expandedMap = new HashMap<>();
    private final CategorySelection controller;
    private DefaultMutableTreeNode rootNode;
    private final Object key;

    public CategoryTree(Object key, CategorySelection controller) {
        this.key = key;
        this.controller = controller;
        source = controller.getRules();

        rootItem = new TreeRootItem(controller.getRules());
        children = new HashMap<>();
        // Must run before buildTree, because createNode and createRootNode look up child lists in
        // children.
        populateRoot(rootItem, source.getLeaves());

        buildTree();
    }

    private void populateRoot(TreeRootItem root, java.util.List<Item2> nodes) {
        children.put(root.getKey(), nodes);
        for (Item2 column : nodes) {
            populateNode(column, column.getChildren());
        }
    }

    private void populateNode(Item2 column, java.util.List<Item2> nodes) {
        children.put(column, nodes);
        for (Item2 child : nodes) {
            populateNode(child, child.getChildren());
        }
    }

    private void buildTree() {
        rootNode = createRootNode(rootItem);
        ((DefaultTreeModel) treeModel).setRoot(rootNode);
        setCellRenderer(new TreeCellRenderer2(this));

        // Use the saved expansion state for this key, falling back to the default
        Boolean saved = key != null ? savedExpansion.get(key) : null;
        boolean shouldExpand = saved != null ? saved : defaultExpanded;
        // An empty controller always expands the tree, so a saved false with size 0 still shows
        // everything.
        if (controller.getSize() == 0) shouldExpand = true;

        expandedMap.put(rootNode, shouldExpand);
        if (shouldExpand) {
            for (Item2 column : controller.getTopColumns()) {
                revealNode(column);
            }
        } else {
            // Collapsed: rebuild the children with only the visible categories
            refreshChildren(rootNode, shouldExpand);
        }

        setLargeModel(true);
        setSelectionRow(0);
    }

    private DefaultMutableTreeNode createRootNode(TreeRootItem root) {
        DefaultMutableTreeNode rn = new DefaultMutableTreeNode(root);
        try {
            // Any exception from getColumn or the put is swallowed, which leaves the root without
            // a nodeMap entry.
            nodeMap.put(root.getColumn(), rn);
        } catch (Exception ignored) {}
        for (Item2 column : children.get(root.getKey())) {
            rn.add(createNode(column));
        }
        return rn;
    }

    private DefaultMutableTreeNode createNode(Item2 column) {
        var node = new DefaultMutableTreeNode(column);
        nodeMap.put(column, node);
        for (Item2 child : children.get(column)) {
            node.add(createNode(child));
        }
        return node;
    }

    private void revealNode(Item2 column) {
        var node = nodeMap.get(column);
        // Items with no node, such as those filtered out of a collapsed rebuild, are skipped.
        if (node == null) return;
        var path = new TreePath(node.getPath());
        addSelectionPath(path);
        scrollPathToVisible(path);
    }

    /**
     * Flips the controller's selection of the column, then apply makes the change take effect.
     */
    void toggleItem(Item2 column) {
        if (controller.isSelected(column)) {
            controller.unset(column);
        } else {
            controller.set(column);
        }
        controller.apply();
    }

    public void selectItem(Item2 column) {
        controller.select(column);
    }

    public void deselectItem(Item2 column) {
        controller.deselect(column);
    }

    void toggleExpanded(DefaultMutableTreeNode node) {
        // A node never toggled before defaults to true, so value becomes false and it collapses.
        boolean value = !expandedMap.getOrDefault(node, true);
        expandedMap.put(node, value);
        if (node == rootNode) {
            // Only root toggles are remembered, both for this key and as the default for new
            // trees.
            if (key != null) savedExpansion.put(key, value);
            defaultExpanded = value;
        }
        refreshChildren(node, value);
    }

    private void refreshChildren(DefaultMutableTreeNode root, Boolean expanded) {
        try {
            java.util.List<Item2> childList;
            try {
                // The root holds a TreeRootItem, so this cast throws and the catch falls back to
                // the root item's key.
                var column = (Item2) root.getUserObject();
                childList = children.get(column);
            } catch (Exception e) {
                // Root node user object is TreeRootItem — use root item's children
                childList = children.get(rootItem.getKey());
            }
            // A leaf or an unknown node returns here before any children are removed.
            if (childList == null || childList.isEmpty()) return;

            root.removeAllChildren();

            for (Item2 child : childList) {
                var newNode = createFilteredNode(child, expanded);
                if (newNode != null) {
                    root.add(newNode);
                }
            }
            ((DefaultTreeModel) treeModel).nodeStructureChanged(rootNode);
            for (Item2 column : controller.getTopColumns()) {
                revealNode(column);
            }
            scrollPathToVisible(new TreePath(root.getPath()));
        } catch (Exception ignored) {
            // Failures while rebuilding leave the tree as it is
        }
    }

    private DefaultMutableTreeNode createFilteredNode(Item2 column, Boolean expanded) {
        // When collapsed, a hidden column is dropped together with its whole subtree, even if some
        // descendants are visible. Each kept column's fresh node replaces its old nodeMap entry.
        if (expanded || controller.isVisible(column)) {
            var node = new DefaultMutableTreeNode(column);
            nodeMap.put(column, node);
            expandedMap.put(node, expanded);
            for (Item2 child : children.get(column)) {
                var newNode = createFilteredNode(child, expanded);
                if (newNode != null) {
                    node.add(newNode);
                }
            }
            return node;
        }
        return null;
    }

    static CategorySelection getController(CategoryTree tree) { return tree.controller; }
}
