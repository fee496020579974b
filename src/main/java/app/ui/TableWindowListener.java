package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a table dialog when its window is closed.
 */
class TableWindowListener extends WindowAdapter {
	private final TableDialog dialog;

	TableWindowListener(TableDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		TableDialog.closeOf(dialog);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		dialog.setClosed(true);
	}
}
