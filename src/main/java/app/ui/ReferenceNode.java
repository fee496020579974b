/*
 * A tree node for one connector, cached per connector in the owning model. Its label is fixed at
 * construction from the connector's name and its target's text. Its children are reference nodes
 * for the links the target has to registry elements, so links can be followed level by level. The
 * child list is cached in the model by target item and rebuilt when this node's stamp is older
 * than the model's last update.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReferenceNode extends TreeNode4 {
    private final ObjectTreeModel owner;
    private final Connector key;
    private final TreeNode4 parent;

    private final String label;
    private long stamp = Long.MIN_VALUE;

    /**
     * Returns the existing node for this connector or creates and registers one; a different
     * parent passed on later calls is ignored.
     */
    static ReferenceNode getOrCreate(ObjectTreeModel owner, Connector key, TreeNode4 parent) {
        ReferenceNode item = owner.itemsByTargetKey.get(key);

        if (item == null) {
            item = new ReferenceNode(owner, key, parent);
            owner.itemsByTargetKey.put(key, item);
        }

        return item;
    }


    private ReferenceNode(ObjectTreeModel owner, Connector key, TreeNode4 parent) {
        final Messages2 nodeCache[] = getNodeCache();

        this.owner = owner;
        this.key = key;
        this.parent = parent;

        final ProjectNode item = key.getTarget();

        this.icon = IconCache.getIconS();

        final String name = key.getName();

        // While the shared node cache is set, a connector whose name is null or empty shows only
        // the target's text; otherwise the name and target text are passed through labelFormat.
        label = ((name == null || name.length() == 0) && nodeCache != null) ?
            item.toString() : String.format(labelFormat, name, item.toString());
    }


    @Override
    String getLabel() {
        return label;
    }


    @Override
    public String toString() {
        return label;
    }


    @Override
    public Object getUserObject() {
        return key;
    }


    @Override
    public List getChildren() {
        final ProjectNode item = key.getTarget();

        final Messages2 nodeCache[] = getNodeCache();

        // The list is keyed by target item, so two connectors to the same target share one cached
        // child list.
        List list = owner.leafNodesByItemKey.get(item);

        if ((list == null) || (stamp < owner.getLastUpdate())) {
            List<TreeNode4> childItems = null;

            for (ProjectNode i : item.context.getRegistry().getElements()) {
                if (i.isLocked() && nodeCache != null) continue;
                Connector c = item.getLink(i);
                if (c != null) {
                    if (childItems == null) {
                        childItems = new ArrayList<TreeNode4>();
                    }
                    childItems.add(getOrCreate(owner, c, this));
                }

                if (nodeCache != null) continue;
                break;
            }

            if (childItems == null) {
                childItems = Collections.emptyList();
            }

            // Only a changed list replaces the cache entry and advances the stamp.
            if ((list == null) || !list.equals(childItems)) {
                list = childItems;
                owner.leafNodesByItemKey.put(item, list);
                stamp = Clock.now();
            }
        }

        return list;
    }


    @Override
    public boolean isLeaf() {
        return getChildren().size() == 0;
    }


    @Override
    public TreeNode4 getParent() {
        return parent;
    }


    @Override
    public Object[] getPathObjects() {
        return super.getPathObjects();
    }


    private static final String labelFormat;

    static {
        // Decodes the stored string.
        final char[] array = "".toCharArray();
        final int mask[] = { 93, 3, 20, 67, 105, 126, 35 };
        for (int i = 0, j = array.length; j > i; ++i)
            array[i] ^= 29 ^ mask[i % 7];

        labelFormat = new String(array).intern();
    }
}
