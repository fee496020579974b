/*
 * Row-menu action that looks up the rating of the entry under the menu and shows the rating's
 * description in a dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the description of the rating of the entry the tree table's row menu acts on.
 */
class ItemAction extends AbstractAction {
	private final TableMouseHandler handler;

	ItemAction(TableMouseHandler handler) {
		super(Messages2.get(""));
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeTablePanel panel = handler.owner;
		Item2 item = TableMouseHandler.itemOf(handler);
		if (item == null)
			return;
		try {
			// Any exception here, including a failed cast to Assignment, is logged and nothing is
			// shown.
			Rating rating = TreeTablePanel.getNodeFilter(panel).ratingFor((Assignment) item);
			if (rating == null)
				return;
			String info = rating.describe(item, TreeTablePanel.getContext(panel));
			new PaddedDialog(item.getTitle(), info, panel.getGraphicsConfiguration()).showNoResult();
		} catch (Exception ex) {
			Log.log(ex);
		}
	}
}
