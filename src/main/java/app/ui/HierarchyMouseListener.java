/*
 * Selects the tree row under the pointer on a popup-trigger press in the owner frame's tree, so
 * the context menu acts on that row.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class HierarchyMouseListener extends MouseAdapter {

    final HierarchyFrame owner;

    HierarchyMouseListener(HierarchyFrame frame, Object unused) {
        owner = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!e.isPopupTrigger()) return;
        CompletionTree tree = HierarchyFrame.getTree(owner);
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // An already selected row keeps the current selection, so a popup can act on several
        // selected rows together.
        if (path != null && !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
    }
}
