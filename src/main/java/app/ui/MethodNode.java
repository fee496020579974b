/*
 * A tree node for one project item, cached per item in the owning model so that repeated lookups
 * return the same node. Its children are item nodes for the item's own child items. When the
 * model's settings include children, a reference node follows for each registry element the item
 * links to. Child lists are stored in the model by item and rebuilt when this node's stamp is
 * older than the model's last update. A rebuild that yields an equal list keeps the old list and
 * stamp.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class MethodNode extends TreeNode4 {
    private final ObjectTreeModel owner;
    private final TreePath path;
    private final TreeNode4 parent;

    private ProjectNode item;
    private long stamp = Long.MIN_VALUE;


    /**
     * Returns the cached node for the item, or builds and registers one; location and parent only
     * take effect on the first call for an item.
     */
    static MethodNode getOrCreate(ObjectTreeModel owner, TreePath location, ProjectNode item,
            TreeNode4 parent) {
        MethodNode node = owner.itemsByItemKey.get(item);
        if (node == null) {
            node = new MethodNode(owner, location, item, parent);
            owner.itemsByItemKey.put(item, node);
        }

        return node;
    }


    private MethodNode(ObjectTreeModel owner, TreePath location, ProjectNode item,
            TreeNode4 parent) {
        this.owner = owner;
        this.item = item;
        this.parent = parent;

        icon = item.getIcon(false);

        // The item's path is recorded before refreshChildren runs, because every child node
        // created there extends this path.
        path = location.pathByAddingChild(this);
        owner.pathsByObject.put(item, path);

        refreshChildren(null);
    }


    @Override
    String getLabel() {
        return item.getLongDisplay();
    }


    @Override
    public String toString() {
        return item.toString();
    }


    @Override
    public Object getUserObject() {
        return item;
    }


    @Override
    public List getChildren() {
        List<TreeNode4> nodes = owner.childNodesByItemKey.get(item);

        // A missing list or a stamp older than the model's last update triggers a rebuild; the
        // stamp starts at Long.MIN_VALUE, so it lags any real update time.
        if ((nodes == null) || (stamp < owner.getLastUpdate())) {
            nodes = refreshChildren(nodes);
        }

        return nodes;
    }


    private List refreshChildren(List<TreeNode4> nodes) {
        final Messages2 nodeCache[] = getNodeCache();

        Session session = item.context;
        List<TreeNode4> list = null;

        if (item.hasOwnChildren()) {
            for (ProjectNode child : item.getChildren()) {
                if (child.isLocked() && nodeCache != null) continue;
                if (list == null) {
                    list = new ArrayList<TreeNode4>();
                }

                list.add(getOrCreate(owner, path, child, this));

                if (nodeCache == null) break;
            }
        }

        if (owner.getSettings().includesChildren(null)) {
            for (ProjectNode i : session.getRegistry().getElements()) {
                if (i.isLocked() && nodeCache != null) continue;
                Connector c = item.getLink(i);
                if (c != null) {
                    if (list == null) {
                        list = new ArrayList<TreeNode4>();
                    }
                    list.add(ReferenceNode.getOrCreate(owner, c, this));
                }
                if (nodeCache == null) break;
            }
        }

        if (list == null) {
            nodes = Collections.EMPTY_LIST;
            if (nodeCache != null) return nodes;
        }

        // Equal contents keep the existing list object and stamp, so unchanged children don't
        // appear updated.
        if ((nodes != null) && nodes.equals(list)) return nodes;

        nodes = list;
        owner.childNodesByItemKey.put(item, nodes);
        stamp = Clock.now();

        return nodes;
    }


    @Override
    public TreeNode4 getParent() {
        return parent;
    }


    @Override
    public Object[] getPathObjects() {
        return path.getPath();
    }


    /**
     * Maps this item to this node and recurses only into child item nodes, so reference nodes
     * never enter the map.
     */
    public void registerNodes(Map<Object, TreeNode4> map) {
        final Messages2 nodeCache[] = getNodeCache();

        map.put(this.getUserObject(), this);

        for (Object child : this.getChildren()) {
            if (child instanceof MethodNode) {
                ((MethodNode) child).registerNodes(map);
            }

            if (nodeCache == null) break;
        }
    }
}
