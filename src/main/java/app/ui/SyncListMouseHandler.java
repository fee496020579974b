package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/** Mouse presses on the profile list of the sync window: a double click renames the profile under it. */
class SyncListMouseHandler extends MouseAdapter {
    private final SyncWindow owner;

    SyncListMouseHandler(SyncWindow owner, SyntheticTagA tag) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        JList list = SyncWindow.getList(owner);
        int index = list.locationToIndex(event.getPoint());
        if (index < 0) {
            return;
        }
        list.setSelectedIndex(index);
        if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2 && !SyncWindow.isReadOnly(owner)) {
            new EditAction(owner).actionPerformed(null);
        }
    }
}
