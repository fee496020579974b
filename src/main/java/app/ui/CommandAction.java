package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/** Runs one of the item tree's own commands, named by its key in the tree's action map, on the selection. */
class CommandAction extends AbstractAction {
    private final DeviceWindow owner;
    private final String command;

    CommandAction(DeviceWindow owner, String command) {
        this.owner = owner;
        this.command = command;
        Messages2.initAction(this, command);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CompletionTree tree = DeviceWindow.getTree(owner);
        Action action = tree.getActionMap().get(command);
        if (action == null || !action.isEnabled()) {
            return;
        }
        action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, command));
    }
}
