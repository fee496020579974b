package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes: resets the selected cells of a tree table, takes a profile out of a list, or discards the edits of a tree editor. */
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

    /** Drops the edits of the item editor and closes it. */
    RemoveAction(ItemEditorWindow owner) {
        this(() -> ItemEditorWindow.requestCancel(owner));
    }

    /** Takes the selected profile out of the list; its data are removed when the changes are applied. */
    RemoveAction(SyncWindow owner) {
        this(() -> {
            if (SyncWindow.isReadOnly(owner) || !SyncWindow.isEnabled(owner)) {
                return;
            }
            ListItem selected = (ListItem) SyncWindow.getList(owner).getSelectedValue();
            if (selected == null) {
                return;
            }
            SyncWindow.getPendingChanges(owner).add(TaggedPair.single(selected.item));
            SyncWindow.getListModel(owner).removeElement(selected);
            SyncWindow.recordChange(owner);
        });
        setEnabled(!SyncWindow.isReadOnly(owner));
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
