package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the node under a mouse press in a graph view.
 */
class MouseHandler3 extends MouseAdapter {
    final GraphView owner;

    MouseHandler3(GraphView owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        NodeView view = owner.nodeAtPoint(e.getX(), e.getY());
        if (view != null) {
            owner.select(view.node.getTarget());
        }
    }
}
