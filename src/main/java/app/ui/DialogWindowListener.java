/*
 * Hands each window-close request for a ProfileEditor to ProfileEditor.closeOf for that editor.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final ProfileEditor owner;

    DialogWindowListener(ProfileEditor editor) {
        owner = editor;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ProfileEditor.closeOf(owner);
    }
}
