package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Builds the window's table anew from the project's current entries. */
class LeadingAction extends AbstractAction {
	final MainWindow4 owner;

	LeadingAction(MainWindow4 owner) {
		this.owner = owner;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.relayout();
	}
}
