/*
 * Handles closing an item editor window. With no changes, it cancels at once; otherwise it asks
 * whether to save or cancel.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener2 extends WindowAdapter {

    final ItemEditorWindow owner;

    WindowCloseListener2(ItemEditorWindow window, Object unused) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!ItemEditorWindow.checkChanges(owner)) {
            ItemEditorWindow.requestCancel(owner);
            return;
        }
        // Answer 0 saves, answer 1 cancels, and any other answer does nothing here.
        switch (Dialogs.askConfirm(ItemEditorWindow.getTitle(owner), ItemEditorWindow.getFrame(owner).getGraphicsConfiguration())) {
            case 0:
                ItemEditorWindow.requestSave(owner);
                break;
            case 1:
                ItemEditorWindow.requestCancel(owner);
                break;
            default:
        }
    }
}
