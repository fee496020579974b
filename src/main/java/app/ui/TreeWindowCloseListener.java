/*
 * On a closing TreeEditorWindow, asks for confirmation: choice 0 accepts only when checkValid
 * passes, choice 1 cancels, and any other answer, or choice 0 with an invalid state, does nothing
 * here.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TreeWindowCloseListener extends WindowAdapter {

    final TreeEditorWindow owner;

    TreeWindowCloseListener(TreeEditorWindow window, Object unused) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        int choice = Dialogs.askConfirm(TreeEditorWindow.getTitle(owner), TreeEditorWindow.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0 && TreeEditorWindow.checkValid(owner)) {
            TreeEditorWindow.requestAccept(owner);
        } else if (choice == 1) {
            TreeEditorWindow.requestCancel(owner);
        }
    }
}
