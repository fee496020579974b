/*
 * Undoes the last change in the window's progress when clicked; whether it is enabled is read
 * once, from canUndo, when it is built.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Steps the window's history one change back. */
class BackButton extends AbstractAction {
    private final MainWindow3 window;

    BackButton(MainWindow3 window) {
        super(Messages2.get(""));
        this.window = window;
        setEnabled(MainWindow3.getProgress(window).canUndo());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow3.getProgress(window).undo();
    }
}
