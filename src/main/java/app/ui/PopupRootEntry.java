/*
 * Asks the user for a name, then stores the host's current graph snapshot under that name in the
 * menu's name table and rebuilds the menus.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Saves the current graph as a new named view.
 */
class PopupRootEntry extends AbstractAction {
    private final ContextMenuBuilder menu;

    PopupRootEntry(ContextMenuBuilder menu, SyntheticTagC tag) {
        // Label 0 serves as the action name and dialog title, and label 1 as the prompt.
        super(ContextMenuBuilder.getLabels()[0]);
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object answer = JOptionPane.showInputDialog(ContextMenuBuilder.getWindow(menu), ContextMenuBuilder.getLabels()[1],
                ContextMenuBuilder.getLabels()[0], JOptionPane.PLAIN_MESSAGE, null, null, "");
        if (answer == null) {
            return;
        }
        String name = answer.toString().trim();
        NamedEntryTable table = ContextMenuBuilder.getNameTable(menu);
        // Blank names and names already in the table are ignored, so existing entries are not
        // overwritten.
        if (name.isEmpty() || table.getNames().contains(name)) {
            return;
        }
        GraphSnapshot snapshot = ContextMenuBuilder.getHost(menu).createSnapshot();
        // Nothing is stored when the host gives no snapshot.
        if (snapshot == null) {
            return;
        }
        table.putEntry(name, snapshot);
        ContextMenuBuilder.refreshMenus(menu);
    }
}
