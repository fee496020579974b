package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Collapses every branch of a hierarchy window's tree below the root.
 */
class CollapseAllAction extends AbstractAction {

    private final HierarchyFrame owner;

    CollapseAllAction(HierarchyFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CompletionTree tree = HierarchyFrame.getTree(owner);
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
    }
}
