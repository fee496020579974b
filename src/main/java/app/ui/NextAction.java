package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Moves on to the next entry that the last search of the window matches. */
class NextAction extends AbstractAction {
    private final MainWindow2 owner;

    NextAction(MainWindow2 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeNavigator task = MainWindow2.accessActiveTask(owner);
        if (task != null) {
            task.reset();
        }
    }
}
