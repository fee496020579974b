/*
 * An action that changes the font of a device window's tree by two points on each run and never
 * goes below six points. The tree's rows are then sized to fit the new font.
 */
package app.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/** Makes the item tree's text larger or smaller. */
class ZoomAction extends AbstractAction {
    private static final float STEP = 2f;
    private static final float SMALLEST = 6f;
    private final DeviceWindow owner;
    private final boolean zoomIn;

    ZoomAction(DeviceWindow owner, boolean zoomIn) {
        this.owner = owner;
        this.zoomIn = zoomIn;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree tree = DeviceWindow.getTree(owner);
        Font font = tree.getFont();
        // Zooming in from 12 points gives 14. Zooming out from 12 gives 10, and from 7 it gives 6
        // rather than 5.
        float size = zoomIn ? font.getSize2D() + STEP : Math.max(SMALLEST, font.getSize2D() - STEP);
        tree.setFont(font.deriveFont(size));
        // A row height of zero makes the tree ask its renderer for each row's height, so rows
        // follow the new font.
        tree.setRowHeight(0);
    }
}
