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

    /** Adds a new profile, under a name the user gives, to the list; it is created when the changes are applied. */
    NewAction(SyncWindow owner) {
        this(() -> {
            if (SyncWindow.isReadOnly(owner) || !SyncWindow.isEnabled(owner)) {
                return;
            }
            String name = AddAction.askName(owner, "");
            if (name == null) {
                return;
            }
            ListItem item = new ListItem(new Person(name, "", SyncWindow.getSession(owner)));
            SyncWindow.getListModel(owner).addElement(item);
            SyncWindow.getList(owner).setSelectedValue(item, true);
            SyncWindow.recordChange(owner);
        });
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
