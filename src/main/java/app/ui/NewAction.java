package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Clears the levels of the cells selected in the window's current view, to enter them anew. */
class NewAction extends AbstractAction {
    private final Runnable work;

    NewAction(MainWindow2 owner) {
        this(() -> owner.currentPanel().start());
        setEnabled(!MainWindow2.accessReadOnly(owner));
    }

    /** Builds the window's positions anew from the project, bringing back those cut out of it. */
    NewAction(MainWindow5 owner) {
        this(() -> MainWindow5.rebuildFrom(owner));
    }

    /** Adds a new profile, under a name the user gives, to the list; it is created when the changes are applied. */
    NewAction(SyncWindow owner) {
        this(() -> AddAction.addProfile(owner));
        setEnabled(!SyncWindow.isReadOnly(owner));
    }

    private NewAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
