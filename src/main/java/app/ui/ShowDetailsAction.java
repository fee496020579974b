package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the entry the tree table's menu acts on in its own window, across the catalogues.
 */
class ShowDetailsAction extends AbstractAction {
	private final TableMouseHandler handler;

	ShowDetailsAction(TableMouseHandler handler) {
		super(Messages2.get(""));
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final TreeTablePanel panel = handler.owner;
		Item2 item = TableMouseHandler.itemOf(handler);
		if (item == null)
			return;
		ViewWindow window = new ViewWindow(TreeTablePanel.getContext(panel), TreeTablePanel.getNodeFilter(panel), item,
				(index) -> {
					if (index == 0)
						panel.refresh();
				});
		window.show(panel.getGraphicsConfiguration());
	}
}
