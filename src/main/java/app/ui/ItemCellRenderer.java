/*
 * Tree cell renderer that replaces the default text with the label of the wrapped object. For
 * project nodes it also sets the state icon and greys out inactive ones.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the items of a project tree with their label and state icon; inactive
 * items are greyed.
 */
class ItemCellRenderer extends DefaultTreeCellRenderer {

    private final Session session;

    ItemCellRenderer(Session session) {
        this.session = session;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Runs first so the default colours and selection look are in place before they are
        // overridden below.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (user instanceof ProjectNode) {
            ProjectNode node = (ProjectNode) user;
            setText(node.getLabel());
            setIcon(node.getIcon(expanded));
            // Only unselected rows turn grey; a selected inactive row keeps the selection colour.
            if (node.isInactive() && !sel) setForeground(Color.GRAY);
        } else if (user instanceof Collapsible) {
            setText(((Collapsible) user).getLabel());
        } else if (user == session) {
            setText(session.getName());
        }
        return this;
    }
}
