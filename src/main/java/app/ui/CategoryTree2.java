/*
 * Mirrors the default registry's item hierarchy as a tree of CheckNode objects and marks each node
 * selected according to the session's source filter. The constructor builds the tree recursively
 * through buildNode, then records every node in pre-order so that filtering can walk a flat list
 * instead of the tree. applyFilter reapplies the source-filter rule combined with a PropertyFilter
 * test and returns the same root, so callers see the new selection flags on nodes they already
 * hold.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Maintains an easily-accessible copy of the Category tree which we can apply a filter
 */
public class CategoryTree2
{
    private final Session session;
    private final CheckNode root;
    /**
     * A pre-order snapshot, root first, taken in the constructor; applyFilter iterates it and
     * never rebuilds it.
     */
    private final List<CheckNode> nodes;
    
    public CategoryTree2(final Session session) {
        this.session = session;
        final int[] flags = AbstractViewPanel.getFlags();
        final Catalog2 defaultRegistry = StoreFacade.getDefaultRegistry();
        this.root = new CheckNode(defaultRegistry);
        // Each top-level registry item becomes one child of the root, with its subtree built by
        // buildNode.
        final Iterator<Item2> iterator = defaultRegistry.getItems().iterator();
        while (iterator.hasNext()) {
            this.root.add(this.buildNode(iterator.next()));
            if (flags == null) {
                break;
            }
        }
        final ArrayList<CheckNode> nodes = new ArrayList<CheckNode>();
        final Enumeration<?> preorderEnumeration = this.root.preorderEnumeration();
        while (preorderEnumeration.hasMoreElements()) {
            final CheckNode node = (CheckNode)preorderEnumeration.nextElement();
            if (flags == null) {
                break;
            }
            nodes.add(node);
        }
        this.nodes = nodes;
        // Selection rule: an Item2 that uses NIST follows whether the NIST source is enabled, any
        // other Item2 follows PILAR, and a node whose user object is not an Item2 stays selected.
        for (final CheckNode checkNode : this.nodes) {
            boolean selected = true;
            if (checkNode.getUserObject() instanceof Item2) {
                if (((Item2)checkNode.getUserObject()).usesNist()) {
                    selected = session.getSourceFilter().isEnabled(Standard.NIST);
                    if (flags == null) {
                        selected = session.getSourceFilter().isEnabled(Standard.PILAR);
                    }
                }
                else {
                    selected = session.getSourceFilter().isEnabled(Standard.PILAR);
                }
            }
            checkNode.setSelected(selected);
            if (flags == null) {
                break;
            }
        }
    }
    
    public DefaultMutableTreeNode getRoot() {
        return this.root;
    }
    
    /**
     * A LazyNode item becomes a leaf, because its children are never requested. Other items get
     * their children added in the order getChildren yields them, recursing to any depth.
     */
    private DefaultMutableTreeNode buildNode(final Item2 item) {
        final int[] flags = AbstractViewPanel.getFlags();
        final CheckNode checkNode = new CheckNode(item);
        if (item instanceof LazyNode) {
            return checkNode;
        }
        for (final Item2 child : item.getChildren()) {
            if (flags == null) {
                return checkNode;
            }
            checkNode.add(this.buildNode(child));
            if (flags == null) {
                break;
            }
        }
        return checkNode;
    }
    
    /**
     * This repeats the constructor's source rule for every node in the snapshot, then also
     * requires the item to pass propertyFilter. Nodes whose user object is not an Item2 are always
     * reselected.
     */
    public DefaultMutableTreeNode applyFilter(final PropertyFilter propertyFilter) {
        final int[] flags = AbstractViewPanel.getFlags();
        final Iterator<CheckNode> iterator = this.nodes.iterator();
        while (iterator.hasNext()) {
            final CheckNode checkNode = iterator.next();
            boolean selected = true;
            if (flags == null) {
                return checkNode;
            }
            if (checkNode.getUserObject() instanceof Item2) {
                final Item2 item = (Item2)checkNode.getUserObject();
                boolean enabled;
                if (item.usesNist()) {
                    enabled = this.session.getSourceFilter().isEnabled(Standard.NIST);
                    if (flags == null) {
                        enabled = this.session.getSourceFilter().isEnabled(Standard.PILAR);
                    }
                }
                else {
                    enabled = this.session.getSourceFilter().isEnabled(Standard.PILAR);
                }
                // The non-short-circuit & calls accepts for every Item2, even one whose source is
                // disabled; the node is selected only if both tests pass.
                selected = enabled & propertyFilter.accepts(item);
            }
            checkNode.setSelected(selected);
            if (flags == null) {
                break;
            }
        }
        // This is the root built in the constructor; only the selection flags have changed.
        return this.root;
    }
}
