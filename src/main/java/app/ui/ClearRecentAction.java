/*
 * Empties the recent-file list and rebuilds the document menu from it. fillMenu adds one
 * FileEntryAction per path, in the order RecentFiles.getAll gives them, and adds a
 * PlaceholderAction when there are none, so the menu never ends up empty.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

class ClearRecentAction extends AbstractAction {

    final MainFrame owner;

    ClearRecentAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        RecentFiles.clearRecent();
        fillMenu(owner);
    }

    static void fillMenu(MainFrame owner) {
        JMenu menu = MainFrame.getDocumentMenu(owner);
        // The old entries are removed first, so the entries do not pile up each time the menu is
        // refilled.
        menu.removeAll();
        for (Object path : RecentFiles.getAll()) {
            menu.add(new FileEntryAction(owner, path));
        }
        if (menu.getItemCount() == 0) {
            menu.add(new PlaceholderAction(owner));
        }
    }
}
