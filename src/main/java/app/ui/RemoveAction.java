package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes: resets the selected cells of a tree table, or discards the edits of a tree editor. */
class RemoveAction extends AbstractAction {
    private final Runnable work;

    RemoveAction(TableMouseHandler handler) {
        this(() -> {
            if (!TreeTablePanel.isReadOnly(handler.owner)) {
                handler.owner.reset();
                TreeTablePanel.setModified(handler.owner, true);
            }
        });
        setEnabled(!TreeTablePanel.isReadOnly(handler.owner));
    }

    /** Reverts the changes of the tree and closes the window. */
    RemoveAction(TreeEditorWindow owner) {
        this(() -> TreeEditorWindow.requestCancel(owner));
    }

    private RemoveAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
