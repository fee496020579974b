/*
 * Handles the closing of the owner frame's window. An unmodified tree is simply reloaded; with
 * pending edits the user is asked first, and the answer decides between saving and reloading.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HierarchyWindowListener extends WindowAdapter {

    final HierarchyFrame owner;

    HierarchyWindowListener(HierarchyFrame frame, Object unused) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!HierarchyFrame.isDirtyOf(owner)) {
            HierarchyFrame.reloadTreeOf(owner);
            return;
        }
        int choice = Dialogs.askConfirm(HierarchyFrame.getTitle(owner), e.getWindow().getGraphicsConfiguration());
        // Answer 0 saves and answer 1 discards the edits by reloading. Any other answer leaves the
        // tree and its edits untouched.
        if (choice == 0) {
            HierarchyFrame.saveChangesOf(owner);
        } else if (choice == 1) {
            HierarchyFrame.reloadTreeOf(owner);
        }
    }
}
