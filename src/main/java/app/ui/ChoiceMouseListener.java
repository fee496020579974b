/*
 * Turns a click in a CheckableChoiceTree into a change of the clicked node's toggle button, then
 * repaints the tree. A click is ignored when it falls off every row, lands on a node without
 * ChoiceNodeData, or hits a disabled button.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the check box or radio button of the node clicked in a CheckableChoiceTree.
 */
class ChoiceMouseListener extends MouseAdapter {
    private final CheckableChoiceTree tree;

    ChoiceMouseListener(CheckableChoiceTree tree) {
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The result is null when the point is not on any row, for example below the last one.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) return;
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(value instanceof ChoiceNodeData)) return;
        ChoiceNodeData data = (ChoiceNodeData) value;
        if (!data.box.isEnabled()) return;
        // A click on a radio button only selects it and never clears it, while a check box flips
        // each time.
        if (data.box instanceof JRadioButton) {
            data.box.setSelected(true);
        } else {
            data.box.setSelected(!data.box.isSelected());
        }
        // The renderer hands out the node's button as the cell, so the tree must be repainted to
        // show its new state.
        tree.repaint();
    }
}
