package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the window, asking first when its table has unsaved changes. */
class TrailingAction extends AbstractAction {
	final MainWindow4 owner;

	TrailingAction(MainWindow4 owner) {
		this.owner = owner;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainWindow4.refresh(owner);
	}
}
