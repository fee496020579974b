/*
 * For a browser window, captures the selections of both trees, then drops every outgoing link of
 * each left-hand node and links it to every right-hand node. For example, 2 left nodes and 3 right
 * nodes end with 6 new links. Afterwards the left model is refreshed and the selection is
 * revealed.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;

/** Replaces the links of the items selected in the left tree by links to the items selected in the right tree. */
class ReplaceAction extends AbstractAction {
    private final Runnable work;

    ReplaceAction(BrowserWindow owner) {
        this(() -> {
            BrowserWindow.runCaptureLeft(owner);
            BrowserWindow.runCaptureRight(owner);
            Set<ProjectNode> from = BrowserWindow.getLeftSelection(owner);
            Set<ProjectNode> to = BrowserWindow.getRightSelection(owner);
            // If either side is empty, the action stops before any link is removed.
            if (from.isEmpty() || to.isEmpty()) {
                return;
            }
            for (ProjectNode source : from) {
                // Iterates over a copy of the keys, so the loop does not walk the map that
                // disconnect may change.
                for (ProjectNode old : new HashSet<>(source.getOutgoingLinks().keySet())) {
                    owner.disconnect(source, old);
                }
                for (ProjectNode target : to) {
                    owner.connect(source, target);
                }
            }
            // The model is refreshed only once, after all links are rewired.
            BrowserWindow.getLeftModel(owner).refresh();
            BrowserWindow.runRevealSelected(owner);
        });
        setEnabled(!BrowserWindow.isReadOnly(owner));
    }

    private ReplaceAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
