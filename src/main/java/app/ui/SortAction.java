/*
 * Sorts the items of the owner window's list model by their item's name with the default locale's
 * Collator, rebuilds the model in that order, restores the selection and records a change on the
 * owner. Nothing happens when the owner is read-only or not enabled, or when the list is already
 * in order.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Sorts the profile list of a SyncWindow by name; the order is applied with the other changes.
 */
class SortAction extends AbstractAction {
    private static final String actionName = "";

    private final SyncWindow owner;

    SortAction(SyncWindow owner) {
        this.owner = owner;
        Messages2.bindLabel(this, actionName);
        setEnabled(!SyncWindow.isReadOnly(owner));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionEvent e) {
        // Checked again on each run, since the constructor's setEnabled call only reflects the
        // read-only state at creation.
        if (SyncWindow.isReadOnly(owner) || !SyncWindow.isEnabled(owner)) {
            return;
        }
        DefaultListModel<ListItem> model = SyncWindow.getListModel(owner);
        JList<ListItem> list = SyncWindow.getList(owner);
        ListItem selected = list.getSelectedValue();
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            items.add(model.elementAt(i));
        }
        final Collator collator = Collator.getInstance();
        List<ListItem> sorted = new ArrayList<>(items);
        // List.sort is stable, so names the collator treats as equal keep their current order,
        // which lets the equals test below detect a list that is already sorted.
        sorted.sort(Comparator.comparing((ListItem item) -> item.item.getName(), collator));
        if (sorted.equals(items)) {
            return;
        }
        // Clearing and refilling the model drops the selection, so it is saved above and
        // reselected afterwards, scrolled into view.
        model.clear();
        for (ListItem item : sorted) {
            model.addElement(item);
        }
        if (selected != null) {
            list.setSelectedValue(selected, true);
        }
        SyncWindow.recordChange(owner);
    }
}
