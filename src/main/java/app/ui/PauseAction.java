/*
 * Opens a SelectionDialog4 preset with the previous choice, and keeps each confirmed choice in
 * selected for the next run. It then clears the tree selection and selects every registry element
 * whose dependency links contain any chosen tag.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;

/** Selects in the item tree the items that carry one of the tags the user picks. */
class PauseAction extends AbstractAction {
    private final DeviceWindow owner;
    private Set<Tag> selected = new HashSet<>();

    PauseAction(DeviceWindow owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session session = DeviceWindow.getDevice(owner);
        SelectionDialog4 dialog = new SelectionDialog4(null, session, selected, false,
                DeviceWindow.getFrame(owner).getGraphicsConfiguration());
        // Cancelling leaves both the stored choice and the tree selection unchanged.
        if (!dialog.isConfirmed()) {
            return;
        }
        selected = dialog.getSelected();
        CompletionTree tree = DeviceWindow.getTree(owner);
        tree.clearSelection();
        // An empty confirmed choice only clears the selection.
        if (selected.isEmpty()) {
            return;
        }
        for (ProjectNode item : session.getRegistry().getElements()) {
            for (Tag tag : selected) {
                if (item.getDependencyLinks().contains(tag)) {
                    tree.selectItem(item);
                    // break selects an item once even when it carries several of the chosen tags.
                    break;
                }
            }
        }
    }
}
