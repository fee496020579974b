package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the item under a mouse press in a diagram.
 */
class MouseHandler4 extends MouseAdapter {
    final DiagramPanel2 owner;

    MouseHandler4(DiagramPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        VertexView view = DiagramPanel2.viewAt(owner, e.getX(), e.getY());
        DiagramPanel2.setSelected(owner, view == null ? null : view.getNode());
        owner.repaint();
    }
}
