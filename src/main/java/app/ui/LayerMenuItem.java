/*
 * Menu action labelled with a saved layout's name. When chosen, it fetches the snapshot of that
 * name from the context menu's provider and applies it to the menu's view.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows a saved layout of the diagram again.
 */
class LayerMenuItem extends AbstractAction {
	private final ContextMenu menu;
	private final String name;

	LayerMenuItem(final ContextMenu menu, final String name, final SyntheticTagC tag) {
		super(name);
		this.menu = menu;
		this.name = name;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final LayoutSnapshot snapshot = ContextMenu.getProvider(menu).get(name);
		// A name with no stored snapshot makes the action do nothing.
		if (snapshot == null) {
			return;
		}
		ContextMenu.getView(menu).applySnapshot(snapshot);
	}
}
