/*
 * Shows a one-item popup menu on right presses over the listened component, after storing each
 * press, of any button, in the owner.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ContextMenuMouseAdapter extends MouseAdapter {
    private final JPopupMenu menu = new JPopupMenu();
    final ReportExporter3 owner;

    public ContextMenuMouseAdapter(ReportExporter3 w1) {
        this.owner = w1;
        menu.add(new JMenuItem(new Action2(w1, null)));
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        ReportExporter3.setLastMouseEvent(owner, ev);
        if (!SwingUtilities.isRightMouseButton(ReportExporter3.getLastMouseEvent(owner)))
            return;
        // The menu opens at the pressed component's top-left corner, not at the cursor.
        menu.show(ReportExporter3.getLastMouseEvent(owner).getComponent(), 0, 0);
    }
}
