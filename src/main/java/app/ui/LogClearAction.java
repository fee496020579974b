/*
 * Calls MessageLog.clear on each action event, emptying the message log window.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Empties the message log window.
 */
class LogClearAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        MessageLog.clear();
    }
}
