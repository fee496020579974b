package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the item tree: its kind (root, source folder, item, item key,
 * key folder, key, key item), the object it shows and, for the paired kinds,
 * the object it is shown under.
 */
public class InfoNode extends DefaultMutableTreeNode {

    private final int kind;
    private final Object context;

    public InfoNode(int kind, Object value) {
        this(kind, value, null);
    }

    public InfoNode(int kind, Object value, Object context) {
        super(value);
        this.kind = kind;
        this.context = context;
    }

    public int getKind() {
        return kind;
    }

    public Object getValue() {
        return getUserObject();
    }

    public Object getContext() {
        return context;
    }

    /** The project item this node stands for, if any. */
    public Object getItems() {
        Object value = getUserObject();
        if (value instanceof ProjectNode) return value;
        return context instanceof ProjectNode ? context : null;
    }
}
