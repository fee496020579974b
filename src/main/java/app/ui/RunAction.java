package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Expands the whole item tree down to the level given in the window's level field. */
class RunAction extends AbstractAction {
    private final DeviceWindow owner;

    RunAction(DeviceWindow owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CompletionTree tree = DeviceWindow.getTree(owner);
        tree.clearSelection();
        tree.expandLevels(owner.getProgressBar().getIndex(), null, false);
    }
}
