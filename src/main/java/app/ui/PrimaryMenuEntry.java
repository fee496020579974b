/*
 * Menu action labelled with a saved snapshot's name. When chosen, it looks that name up in the
 * menu's name table and hands the snapshot to the menu's host to restore.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows a saved graph view again.
 */
class PrimaryMenuEntry extends AbstractAction {
    private final ContextMenuBuilder menu;
    private final String name;

    PrimaryMenuEntry(ContextMenuBuilder menu, String name, SyntheticTagC tag) {
        super(name);
        this.menu = menu;
        this.name = name;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphSnapshot snapshot = ContextMenuBuilder.getNameTable(menu).getEntry(name);
        // No snapshot under this name means nothing is restored.
        if (snapshot == null) {
            return;
        }
        ContextMenuBuilder.getHost(menu).restoreSnapshot(snapshot);
    }
}
