/*
 * Menu action labelled with a saved snapshot's name. Choosing it removes that name from the menu's
 * name table, then rebuilds the menus.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes a saved graph view.
 */
class QuaternaryMenuEntry extends AbstractAction {
    private final ContextMenuBuilder menu;
    private final String name;

    QuaternaryMenuEntry(ContextMenuBuilder menu, String name, SyntheticTagC tag) {
        super(name);
        this.menu = menu;
        this.name = name;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ContextMenuBuilder.getNameTable(menu).removeName(name);
        // Refreshing after the removal lets the menus reflect the smaller name table.
        ContextMenuBuilder.refreshMenus(menu);
    }
}
