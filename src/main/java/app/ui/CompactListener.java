package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Switches a graph dialog's view between compact and full drawing.
 */
class CompactListener implements ActionListener {
	private final GraphDialog owner;

	CompactListener(GraphDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.view.compactMode = ((AbstractButton) e.getSource()).isSelected();
		owner.view.refresh();
	}
}
