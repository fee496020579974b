/*
 * Menu action that asks for a new name for one saved layout, with the dialog prefilled with the
 * current name. It renames the layout in the menu's ExportCache and then rebuilds the menus.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Renames a saved layout of the diagram.
 */
class EntryMenuItem extends AbstractAction {
	private final ContextMenu menu;
	private final String name;

	EntryMenuItem(final ContextMenu menu, final String name, final SyntheticTagC tag) {
		super(name);
		this.menu = menu;
		this.name = name;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object answer = JOptionPane.showInputDialog(ContextMenu.getOwner(menu), name, name,
				JOptionPane.PLAIN_MESSAGE, null, null, name);
		// A null answer means the dialog was cancelled.
		if (answer == null) {
			return;
		}
		final String newName = answer.toString().trim();
		final ExportCache cache = ContextMenu.getProvider(menu);
		// A blank name, the unchanged name and a name already in use are all ignored without a
		// message, so rename never gets a duplicate.
		if (newName.isEmpty() || newName.equals(name) || cache.names().contains(newName)) {
			return;
		}
		cache.rename(name, newName);
		// The menus are rebuilt so their entries show the new name.
		ContextMenu.refreshMenus(menu);
	}
}
