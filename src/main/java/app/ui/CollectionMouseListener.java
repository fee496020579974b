package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Offers the other keys of a detail panel in a menu when its key field is clicked, and shows the one chosen.
 */
class CollectionMouseListener extends MouseAdapter {
    private final DetailPanel2 owner;
    private final Collection<Group> variants;

    CollectionMouseListener(DetailPanel2 owner, Collection<Group> variants) {
        this.owner = owner;
        this.variants = variants;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        Group current = DetailPanel2.getSelectedKey(owner);
        for (Group key : variants) {
            if (key == current) continue;
            JMenuItem item = new JMenuItem(key.toString());
            item.addActionListener(event -> owner.show(key, null, null));
            menu.add(item);
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
