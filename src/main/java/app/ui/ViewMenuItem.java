package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the current layout of the diagram under an existing name, replacing what was saved there.
 */
class ViewMenuItem extends AbstractAction {
	private final ContextMenu menu;
	private final String name;

	ViewMenuItem(final ContextMenu menu, final String name, final SyntheticTagC tag) {
		super(name);
		this.menu = menu;
		this.name = name;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final LayoutSnapshot snapshot = ContextMenu.getView(menu).snapshot();
		if (snapshot == null) {
			return;
		}
		ContextMenu.getProvider(menu).put(name, snapshot);
	}
}
