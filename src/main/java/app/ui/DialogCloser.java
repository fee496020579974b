/*
 * Disposes the window it was built with on every action event and ignores the event's details, so
 * one instance can serve several buttons.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloser implements ActionListener {

    private final Window dialog;

    DialogCloser(Window window) {
        dialog = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
