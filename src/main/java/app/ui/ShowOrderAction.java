/*
 * Reorders the owning list handler's model by each item's string form, compared without regard to
 * case. Items are copied out and sorted, then the model is cleared and refilled in the new order.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/** Sorts the items of a list by name, in ascending (0) or descending (1) order. */
class ShowOrderAction extends AbstractAction {
	private final ListMouseHandler2 owner;
	private final int order;

	ShowOrderAction(ListMouseHandler2 owner, int order) {
		this.owner = owner;
		this.order = order;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DefaultListModel<Item2> model = ListMouseHandler2.modelOf(owner);
		// The copy is needed because the model is cleared before it is refilled.
		List<Item2> items = new ArrayList<>(Collections.list(model.elements()));
		// String::valueOf sorts by toString, so "b", "A", "c" become A, b, c, and with order 1
		// they become c, b, A.
		Comparator<Item2> byName = Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER);
		// Any order other than 1 sorts ascending.
		items.sort(order == 1 ? byName.reversed() : byName);
		model.clear();
		for (Item2 item : items) {
			model.addElement(item);
		}
	}
}
