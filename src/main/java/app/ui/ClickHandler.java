package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Redraws a graph dialog's view from its data when its button is clicked.
 */
class ClickHandler extends MouseAdapter {
	private final GraphDialog owner;

	ClickHandler(GraphDialog owner, Object unused) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.resetView();
	}
}
