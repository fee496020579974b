/*
 * Wraps one of two pieces of work in a single Swing action, chosen by the constructor. The tree
 * table variant switches the owning panel into editable mode, marks it modified and repaints it.
 * The sync window variant asks for a new profile name and queues the rename. Both variants start
 * disabled in read-only windows and repeat that check when run.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/** Edits: makes the selected cells of the clicked column of a tree table editable, or renames a profile. */
class EditAction extends AbstractAction {
    private final Runnable work;

    EditAction(TableMouseHandler handler) {
        // The read-only check is made again at run time, not only when the action is built.
        this(() -> {
            if (!TreeTablePanel.isReadOnly(handler.owner)) {
                handler.owner.setEditable(true);
                TreeTablePanel.setModified(handler.owner, true);
                handler.owner.repaintAll();
            }
        });
        setEnabled(!TreeTablePanel.isReadOnly(handler.owner));
    }

    /** Renames the selected profile; the data move to the new name when the changes are applied. */
    EditAction(SyncWindow owner) {
        this(() -> {
            if (SyncWindow.isReadOnly(owner) || !SyncWindow.isEnabled(owner)) {
                return;
            }
            JList<ListItem> list = SyncWindow.getList(owner);
            ListItem selected = list.getSelectedValue();
            if (selected == null) {
                return;
            }
            // A null answer means the name dialog was dismissed, so nothing is queued or changed.
            String name = AddAction.askName(owner, selected.item.getName());
            if (name == null) {
                return;
            }
            Person renamed = new Person(name, "", SyncWindow.getSession(owner));
            // The old and renamed Person go into the pending changes as a pair, and the session is
            // passed to the new Person.
            SyncWindow.getPendingChanges(owner).add(TaggedPair.pair(selected.item, renamed));
            DefaultListModel<ListItem> model = SyncWindow.getListModel(owner);
            ListItem item = new ListItem(renamed);
            // Replacing the entry at the index of the old one keeps its place in the list, and the
            // new entry is then selected and scrolled to.
            model.set(model.indexOf(selected), item);
            list.setSelectedValue(item, true);
            SyncWindow.recordChange(owner);
        });
        setEnabled(!SyncWindow.isReadOnly(owner));
    }

    /**
     * Both constructors end here, so the Messages2 label setup is shared and only the work
     * differs.
     */
    private EditAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
