/*
 * A tree of project items whose tooltip is built for each mouse position from the sections flagged
 * on the item under the pointer.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The item tree of an outline window; its tooltip lists the sections assigned to the item under the mouse.
 */
class OutlineTree extends CompletionTree {
    OutlineTree(final OutlineWindow owner, final Session session, final DefaultMutableTreeNode root)
    {
        super(session, root);
    }

    @Override
    public String getToolTipText(final MouseEvent event)
    {
        final TreePath path = getPathForLocation(event.getX(), event.getY());
        // Null means no tooltip: off any row, on rows that do not hold a project item, or when the
        // item has no sections.
        if (path == null) {
            return null;
        }
        final Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(value instanceof ProjectNode)) {
            return null;
        }
        final StringBuilder text = new StringBuilder();
        for (final Item2 section: ((ProjectNode) value).getFlags().getAll()) {
            text.append(text.length() == 0 ? "" : "").append(section.getTitle());
        }
        return text.length() == 0 ? null : text.toString();
    }
}
