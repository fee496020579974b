package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The title line of a tree table's row menu: shows the item the menu acts on, and does nothing.
 */
class HeaderAction extends AbstractAction {
	private final TableMouseHandler handler;
	private final String prefix;

	HeaderAction(TableMouseHandler handler, String prefix) {
		super(prefix);
		this.handler = handler;
		this.prefix = prefix;
		setEnabled(false);
	}

	@Override
	public Object getValue(String key) {
		if (NAME.equals(key)) {
			Item2 item = TableMouseHandler.itemOf(handler);
			return item == null ? prefix : prefix + item.getTitle();
		}
		return super.getValue(key);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
