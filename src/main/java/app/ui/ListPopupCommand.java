/*
 * Reorders the owner's list model in place by each entry's string form, ignoring case. The order
 * is descending for order 1 and ascending for any other value.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/** Sorts the entries of a list by name, in ascending (0) or descending (1) order. */
class ListPopupCommand extends AbstractAction
{
  private final ListMouseHandler owner;
  private final int order;

  ListPopupCommand(ListMouseHandler owner, int order)
  {
    this.owner = owner;
    this.order = order;
    Messages2.initAction(this, null);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void actionPerformed(ActionEvent e)
  {
    DefaultListModel<Object> model = (DefaultListModel<Object>) ListMouseHandler.getList(owner).getModel();
    // Entries are copied out first because the model is cleared before it is refilled.
    List<Object> entries = new ArrayList<>(Collections.list(model.elements()));
    Comparator<Object> byName = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);
    // For example, "b", "A", "c" sort to A, b, c, or to c, b, A for order 1. The sort is stable,
    // so names that differ only in case keep their relative order.
    entries.sort(order == 1 ? byName.reversed() : byName);
    // Clearing and re-adding fires the model's remove and add events, so the list shows the new
    // order.
    model.clear();
    for (Object entry : entries)
    {
      model.addElement(entry);
    }
  }
}
