/*
 * On a click, maps the mouse point back to graph coordinates, selects the first node whose box
 * contains it, and lays the view out again so the new selection is drawn.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

/** Selects the node whose box is clicked in a GraphView2, or clears the selection **/
class GraphClickHandler extends MouseAdapter {

    /* Height of the boxes GraphView2 draws */
    private static final int BOX_HEIGHT = 30;

    final GraphView2 view;

    GraphClickHandler(GraphView2 view, Object unused) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        double zoom = GraphView2.getCanvas(view).getZoom();
        // Dividing by the zoom undoes the canvas scaling; at zoom 2.0 a click at pixel 200 lands
        // on graph x 100.
        int x = (int) Math.round(e.getX() / zoom);
        int y = (int) Math.round(e.getY() / zoom);
        Collapsible hit = null;
        Map views = GraphView2.getNodeViews(view);
        for (Object entry : views.entrySet()) {
            Map.Entry pair = (Map.Entry) entry;
            NodeBox box = (NodeBox) pair.getValue();
            // Box edges count as inside. A click outside every box leaves hit null, which clears
            // the selection.
            if (x >= box.left && x <= box.left + box.width && y >= box.top && y <= box.top + BOX_HEIGHT) {
                hit = (Collapsible) pair.getKey();
                break;
            }
        }
        GraphView2.setSelected(view, hit);
        view.layout();
    }
}
