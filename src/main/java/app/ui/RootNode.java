/*
 * The top node of the object tree for one session, with one type node per registry group below it.
 * Children are rebuilt when the stamp lags the model's last update. Each rebuild drops the lazily
 * built index that maps user objects to item nodes. The label comes from a resource string,
 * upper-cased, and also serves as the user object.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

public class RootNode extends TreeNode4 {
    private final ObjectTreeModel owner;
    private final TreePath path;
    private final Session definition;

    private List<TypeNode> children = new ArrayList<TypeNode>();
    private long stamp = Long.MIN_VALUE;

    private Map<Object, TreeNode4> nodeIndex;


    RootNode(ObjectTreeModel owner, Session definition) {
        this.owner = owner;
        this.definition = definition;

        icon = IconCache.getIconB();

        path = new TreePath(this);
        // Registers the root path under the session object so lookups by session find this node.
        owner.pathsByObject.put(definition, path);

        refreshChildren();
    }


    /**
     * Built on first call by letting each type node register its item nodes; later calls return
     * the same map until refreshChildren clears it.
     */
    Map<Object, TreeNode4> getNodeIndex() {
        final Messages2 nodeCache[] = getNodeCache();

        if (nodeIndex == null) {
            nodeIndex = new HashMap<Object, TreeNode4>();

            for (TypeNode child : children) {
                child.registerNodes(nodeIndex);

                if (nodeCache == null) break;
            }
        }

        return nodeIndex;
    }


    @Override
    String getLabel() {
        return rootLabel;
    }


    @Override
    public String toString() {
        return rootLabel;
    }


    @Override
    public Object getUserObject() {
        return rootLabel;
    }


    @Override
    public List getChildren() {
        if (stamp < owner.getLastUpdate()) {
            refreshChildren();
        }

        return children;
    }


    private void refreshChildren() {
        final Messages2 nodeCache[] = getNodeCache();
        // Clearing the index forces the next getNodeIndex call to rebuild it from the new child
        // list.
        nodeIndex = null;

        List<TypeNode> list = null;

        for (Collapsible g : definition.getRegistry().getGroups()) {
            if (list == null) {
                list = new ArrayList<TypeNode>();
            }
            list.add(TypeNode.getOrCreate(owner, path, g, this));

            if (nodeCache == null) break;
        }

        if (list == null) {
            children = Collections.emptyList();
            if (nodeCache != null) return;
        }

        // An equal list keeps the previous list and its stamp.
        if (!children.equals(list)) {
            children = list;
            stamp = Clock.now();
        }
    }


    @Override
    public TreeNode4 getParent() {
        return null;
    }


    @Override
    public Object[] getPathObjects() {
        return path.getPath();
    }


    private static final String rootLabel;

    static {
        // Decodes the stored resource key and looks up the label.
        final char[] array = "".toCharArray();
        final int mask[] = { 18, 104, 89, 50, 30, 95, 29 };
        for (int j = 0; ((array.length) > j); ++j)
            array[j] ^= 121 ^ mask[j % 7];
        rootLabel = Messages2.getString(new String(array).intern()).toUpperCase();
    }
}
