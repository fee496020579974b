/*
 * Removes the entry stored under this item's name from the menu's provider, then refreshes the
 * menus. The name also serves as the item's label.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes a saved layout of the diagram.
 */
class ExtraMenuItem extends AbstractAction {
	private final ContextMenu menu;
	private final String name;

	ExtraMenuItem(final ContextMenu menu, final String name, final SyntheticTagC tag) {
		super(name);
		this.menu = menu;
		this.name = name;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		ContextMenu.getProvider(menu).remove(name);
		ContextMenu.refreshMenus(menu);
	}
}
