package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears the selection of the view a window or menu belongs to.
 */
class ClearAction extends AbstractAction {

	private final Runnable clear;

	ClearAction(MainWindow2 owner) {
		clear = () -> owner.currentPanel().clearSelection();
	}

	ClearAction(MainWindow3 owner) {
		clear = () -> MainWindow3.getSelectedView(owner).clearSelection();
	}

	ClearAction(TableMouseHandler handler) {
		clear = () -> handler.owner.clearSelection();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		clear.run();
	}
}
