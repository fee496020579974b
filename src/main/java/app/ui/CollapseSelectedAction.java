/*
 * Collapses each selected path of a hierarchy window's tree, leaving the other branches as they
 * are.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 * Collapses the selected branches of a hierarchy window's tree.
 */
class CollapseSelectedAction extends AbstractAction {

    private final HierarchyFrame owner;

    CollapseSelectedAction(HierarchyFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CompletionTree tree = HierarchyFrame.getTree(owner);
        TreePath[] paths = tree.getSelectionPaths();
        // getSelectionPaths returns null when nothing is selected, and in that case the action
        // does nothing.
        if (paths == null) return;
        for (TreePath path : paths) {
            tree.collapsePath(path);
        }
    }
}
