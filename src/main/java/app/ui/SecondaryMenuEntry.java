package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the current graph under an existing view name, replacing what was saved there.
 */
class SecondaryMenuEntry extends AbstractAction {
    private final ContextMenuBuilder menu;
    private final String name;

    SecondaryMenuEntry(ContextMenuBuilder menu, String name, SyntheticTagC tag) {
        super(name);
        this.menu = menu;
        this.name = name;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphSnapshot snapshot = ContextMenuBuilder.getHost(menu).createSnapshot();
        if (snapshot == null) {
            return;
        }
        ContextMenuBuilder.getNameTable(menu).putEntry(name, snapshot);
    }
}
