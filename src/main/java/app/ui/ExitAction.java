package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the window: a main window after asking about unsaved changes, the message log by hiding it. */
class ExitAction extends AbstractAction {
    private final Runnable work;

    ExitAction(MainWindow2 owner) {
        this(() -> MainWindow2.accessClose(owner));
    }

    ExitAction() {
        this(() -> MessageLog.getFrame().setVisible(false));
    }

    private ExitAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
