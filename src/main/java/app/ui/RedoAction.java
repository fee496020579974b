/*
 * Calls redo on an undo history that a supplier fetches at the moment the action fires. Each
 * public constructor only chooses the path from its window to that history.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

/** Redoes the last change recorded in the undo history of the window's session. */
class RedoAction extends AbstractAction {
    /**
     * Read on each action rather than once at construction, so the history current at that moment
     * is used.
     */
    private final Supplier<UndoHistory> history;

    RedoAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getUndoManagerOf(owner));
    }

    RedoAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getDevice(owner).getEventBus().getUndoHistory());
    }

    RedoAction(MainWindow5 owner) {
        this(() -> MainWindow5.getContext(owner).getEventBus().getUndoHistory());
    }

    private RedoAction(Supplier<UndoHistory> history) {
        this.history = history;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Requires the supplier to return a history when the action runs.
        history.get().redo();
    }
}
