/*
 * Asks for a new name for the named entry, with the current name filled in, renames it in the
 * menu's name table and refreshes the menus.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Renames a saved graph view.
 */
class TertiaryMenuEntry extends AbstractAction {
    private final ContextMenuBuilder menu;
    private final String name;

    TertiaryMenuEntry(ContextMenuBuilder menu, String name, SyntheticTagC tag) {
        super(name);
        this.menu = menu;
        this.name = name;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object answer = JOptionPane.showInputDialog(ContextMenuBuilder.getWindow(menu), name, name,
                JOptionPane.PLAIN_MESSAGE, null, null, name);
        // Cancel returns null and changes nothing.
        if (answer == null) {
            return;
        }
        String newName = answer.toString().trim();
        NamedEntryTable table = ContextMenuBuilder.getNameTable(menu);
        // Blank, unchanged or already used names are ignored, so no two entries end up sharing a
        // name.
        if (newName.isEmpty() || newName.equals(name) || table.getNames().contains(newName)) {
            return;
        }
        table.renameName(name, newName);
        ContextMenuBuilder.refreshMenus(menu);
    }
}
