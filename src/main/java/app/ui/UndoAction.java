/*
 * An action that undoes on the UndoHistory of its owner window, with one constructor per supported
 * window type. Each constructor stores a supplier, so the history is looked up again on every
 * invocation rather than fixed at construction, and all of them pass through Messages2.initAction.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

/** Undoes the last change recorded in the undo history of the window's session. */
class UndoAction extends AbstractAction {
    private final Supplier<UndoHistory> history;

    UndoAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getUndoManagerOf(owner));
    }

    UndoAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getDevice(owner).getEventBus().getUndoHistory());
    }

    UndoAction(MainWindow2 owner) {
        this(() -> owner.context.getEventBus().getUndoHistory());
    }

    UndoAction(MainWindow5 owner) {
        this(() -> MainWindow5.getContext(owner).getEventBus().getUndoHistory());
    }

    private UndoAction(Supplier<UndoHistory> history) {
        this.history = history;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        history.get().undo();
    }
}
