/*
 * An action that saves the owner frame's hierarchy changes, disabled and ignored while that frame
 * is read-only.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Applies the edited hierarchy and closes the window. */
class ApplyAction extends AbstractAction {
    private final HierarchyFrame owner;

    ApplyAction(HierarchyFrame owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        setEnabled(!HierarchyFrame.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read-only status is checked again at run time, since the frame may turn read-only after
        // the action was created.
        if (HierarchyFrame.isReadOnly(owner)) {
            return;
        }
        HierarchyFrame.saveChangesOf(owner);
    }
}
