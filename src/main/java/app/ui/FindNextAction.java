package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/** Marks in the left tree of a dependency editor the items that are linked to the items selected in the right tree. */
class FindNextAction extends AbstractAction {
    private final BrowserWindow owner;

    FindNextAction(BrowserWindow owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserWindow.runCaptureRight(owner);
        Set<ProjectNode> selected = BrowserWindow.getRightSelection(owner);
        TreeNodeRenderer2 renderer = BrowserWindow.getLeftRenderer(owner);
        renderer.clearHighlights();
        BrowserWindow.getLeftTree(owner).clearSelection();
        for (ProjectNode node : selected) {
            for (ProjectNode source : node.getIncomingLinks().keySet()) {
                renderer.setCustomColor(source, Palette.lightBlue);
                BrowserWindow.getLeftTree(owner).selectObject(source);
            }
        }
        BrowserWindow.getLeftTree(owner).repaint();
    }
}
