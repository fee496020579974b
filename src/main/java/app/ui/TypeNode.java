/*
 * A tree node for one registry group, cached per group in the owning model, whose children are
 * item nodes for the group's items. The child list lives in the model keyed by group and is
 * rebuilt when this node's stamp is older than the model's last update. The old list is reused
 * when the contents match. It sits between the root node and the item nodes, and its registerNodes
 * feeds the root's index.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class TypeNode extends TreeNode4 {
    private final ObjectTreeModel owner;
    private final TreePath path;
    private final Collapsible group;
    private final TreeNode4 parent;

    private long stamp = Long.MIN_VALUE;


    private TypeNode(ObjectTreeModel owner, TreePath location, Collapsible group, TreeNode4 parent) {
        this.owner = owner;
        this.group = group;
        this.parent = parent;

        icon = IconCache.getIconT();

        // The path is recorded before refreshChildren runs, since each item node created there
        // extends it.
        path = location.pathByAddingChild(this);
        owner.pathsByObject.put(group, path);

        refreshChildren(null);
    }


    /**
     * Creates the node only on the first request for a group; later calls return the cached node
     * whatever location or parent they pass.
     */
    static TypeNode getOrCreate(ObjectTreeModel owner, TreePath location, Collapsible group,
            TreeNode4 parent) {
        TypeNode item = owner.viewsByFolderKey.get(group);

        if (item == null) {
            item = new TypeNode(owner, location, group, parent);

            owner.viewsByFolderKey.put(group, item);
        }

        return item;
    }


    @Override
    String getLabel() {
        return group.toString();
    }


    @Override
    public String toString() {
        return group.toString();
    }


    @Override
    public Object getUserObject() {
        return group;
    }


    @Override
    public List getChildren() {
        List<TreeNode4> nodes = owner.childrenByFolderKey.get(group);

        if ((nodes == null) || (stamp < owner.getLastUpdate())) {
            nodes = refreshChildren(nodes);
        }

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


    private List refreshChildren(List<TreeNode4> nodes) {
        final Messages2 nodeCache[] = getNodeCache();

        List<TreeNode4> list = null;

        for (ProjectNode i : group.getItems()) {
            if (i.isLocked() && nodeCache != null) continue;
            if (list == null) {
                list = new ArrayList<TreeNode4>();
            }
            list.add(MethodNode.getOrCreate(owner, path, i, this));

            if (nodeCache == null) break;
        }

        if (list == null) {
            nodes = Collections.EMPTY_LIST;
            if (nodeCache != null) return nodes;
        }

        // Same contents keep the previous list and stamp.
        if ((nodes != null) && nodes.equals(list)) return nodes;

        nodes = list;
        owner.childrenByFolderKey.put(group, nodes);
        stamp = Clock.now();

        return nodes;
    }


    public void registerNodes(Map<Object, TreeNode4> map) {
        final Messages2 nodeCache[] = getNodeCache();

        // Each child is cast to MethodNode, which holds because refreshChildren only adds item
        // nodes.
        for (Object child : this.getChildren()) {
            ((MethodNode) child).registerNodes(map);
            if (nodeCache == null) break;
        }
    }
}
