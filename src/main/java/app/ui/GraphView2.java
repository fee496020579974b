/*
 * Draws each registry group as a box in a window, with an arrow for every direct link between
 * groups, and colours the boxes by their relation to a selected group. layout() first rebuilds the
 * successors map by checking every pair of elements and recording a link from the first element's
 * owner group to the second's. It then draws the boxes, recording their positions in nodeViews,
 * and draws the edges, which read those positions back. The selection is only changed through the
 * static setSelected accessor, and colours are computed only inside layout(), so layout() must run
 * again before a new selection shows. The package-level static accessors give the painter and
 * click handler access to the view's state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Window showing the nodes and their direct links, colouring nodes by their relation to the selected one **/
public class GraphView2 {

    private final Session model;
    private final Window owner;
    private final DiagramPanel canvas;

    /* Box drawn for each node */
    private final Map<Collapsible, NodeBox> nodeViews = new HashMap<>();
    /**
     * Maps each group to the groups its elements link to directly. A group is its own successor
     * when one of its elements links to an element of the same group.
     */
    private final Map<Collapsible, Set<Collapsible>> successors = new HashMap<>();
    //  Currently selected node, or null
    private Collapsible selected;

    public GraphView2(Session model, String title, Window owner) {
        this.model = model;
        this.owner = owner;
        // The painter and click handler are handed this view before the constructor has finished,
        // so they must not depend on the successor sets or boxes built later.
        this.canvas = new DiagramPanel(model, title, 600, 350, owner, new GraphPainter(this));
        canvas.addMouseListener(new GraphClickHandler(this, null));
        WindowHelper.configure(canvas.getFrame());

        for (Collapsible tag : model.getRegistry().getGroups()) {
            successors.put(tag, new HashSet<>());
        }
        layout();
    }

    /** Rebuild the successor sets, then redraw nodes and edges **/
    public void layout() {
        // Every group gets a fresh empty set, so links removed since the last layout disappear and
        // successors.get never returns null for a registry group.
        for (Collapsible tag : model.getRegistry().getGroups()) {
            successors.put(tag, new HashSet<>());
        }
        // Checks all ordered pairs of elements, including an element paired with itself. A
        // non-null getLink counts as a link.
        for (ProjectNode node : model.getRegistry().getElements()) {
            Collapsible jtok = node.getOwner();
            for (ProjectNode other : model.getRegistry().getElements()) {
                if (node.getLink(other) != null) {
                    Collapsible jtoj = other.getOwner();
                    // Each element's owner must be one of the registry groups; otherwise get
                    // returns null here.
                    successors.get(jtok).add(jtoj);
                }
            }
        }
        // Old shapes and boxes are cleared first, so groups that no longer exist leave nothing
        // behind.
        canvas.clearDrawing();
        this.nodeViews.clear();
        // Boxes go down a diagonal. Each box starts 10 px right of the previous box's end and 45
        // px lower, so no two boxes share a top. For example, a first box of width 80 at (20,20)
        // puts the second at (110,65).
        int x = 20;
        int y = 20;
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = canvas.getFontMetrics(font);
        for (Collapsible tag : model.getRegistry().getGroups()) {
            String text = tag.getName();
            // A box is at least 80 px wide, or the text width plus 20 px of margin. The height is
            // fixed at 30 and the text baseline sits 20 px below the top.
            int width = Math.max(80, metrics.stringWidth(text) + 20);
            nodeViews.put(tag, new NodeBox(this, x, y, width));
            canvas.drawBox(x, y, width, 30, Color.BLACK, colorFor(tag));
            canvas.drawText(text, x + 10, y + 20);
            x += width + 10;
            y += 45;
        }

        //  Draw an edge for each direct successor
        for (Collapsible from : model.getRegistry().getGroups()) {
            for (Collapsible to : model.getRegistry().getGroups()) {
                if (successors.get(from).contains(to)) {
                    drawEdge(from, to);
                }
            }
        }
        // Keeps the current visibility, but refreshes the canvas when the frame is already
        // showing.
        setVisible2(isVisible2());
    }

    private void drawEdge(Collapsible fromTag, Collapsible toTag) {
        NodeBox fromNB = nodeViews.get(fromTag);
        NodeBox toNB = nodeViews.get(toTag);
        // Tops are distinct per group, so equal tops mean a self-link. A target lower on the
        // diagonal gets a downward edge; otherwise the edge goes up.
        if (fromNB.top == toNB.top) {
            drawSelfLoop(fromNB);
            return;
        }
        if (fromNB.top < toNB.top) {
            drawDownEdge(fromNB, toNB);
            return;
        }
        drawUpEdge(fromNB, toNB);
    }

    /**
     * Draws a U below the box. It runs from bottom-centre down 20 px, right a quarter of the
     * width, then back up, ending in an upward-pointing arrow at the bottom edge. For a box of
     * width 80 at (20,20), the path is (60,50)→(60,70)→(80,70)→(80,50).
     */
    private void drawSelfLoop(NodeBox from) {
        int sX = from.left + from.width / 2;
        int dX = sX + from.width / 4;
        int sY = from.top + 30;
        int dY = sY + 20;
        canvas.drawLine(sX, sY, sX, dY, Color.BLACK);
        canvas.drawLine(sX, dY, dX, dY, Color.BLACK);
        canvas.drawLine(dX, dY, dX, sY, Color.BLACK);
        drawArrowDown(dX, sY);
    }

    /**
     * Goes down from the source's bottom-centre to 10 px above the target's mid-height, steps 10
     * px diagonally right, then runs right to the target's left edge. The arrow tip is at that
     * edge, with its base 10 px to the left.
     */
    private void drawDownEdge(NodeBox fromNB, NodeBox toNB) {
        int sX = fromNB.left + fromNB.width / 2;
        int sY = fromNB.top + 30;
        int dX = toNB.left;
        int dY = toNB.top + 15;
        canvas.drawLine(sX, sY, sX, dY - 10, Color.BLACK);
        canvas.drawLine(sX, dY - 10, sX + 10, dY, Color.BLACK);
        canvas.drawLine(sX + 10, dY, dX, dY, Color.BLACK);
        drawArrowLeft(dX, dY);
    }

    /**
     * Mirrors the downward edge. It rises from the source's top to 10 px below the target's
     * mid-height, steps 10 px diagonally left, then runs left to the target's right edge, where
     * the arrow tip points left.
     */
    private void drawUpEdge(NodeBox fromNB, NodeBox toNB) {
        int sX = fromNB.left + fromNB.width / 2;
        int sY = fromNB.top;
        int dX = toNB.left + toNB.width;
        int dY = toNB.top + 15;
        canvas.drawLine(sX, sY, sX, dY + 10, Color.BLACK);
        canvas.drawLine(sX, dY + 10, sX - 10, dY, Color.BLACK);
        canvas.drawLine(sX - 10, dY, dX, dY, Color.BLACK);
        drawArrowRight(dX, dY);
    }

    private void drawArrowDown(int tipX, int tipY) {
        int[] x = {tipX, tipX - 3, tipX + 3};
        int[] y = {tipY, tipY + 10, tipY + 10};
        canvas.drawPolygon(x, y, Color.BLACK, Color.WHITE);
    }

    private void drawArrowLeft(int tipX, int tipY) {
        int[] x = {tipX, tipX - 10, tipX - 10};
        int[] y = {tipY, tipY - 3, tipY + 3};
        canvas.drawPolygon(x, y, Color.BLACK, Color.WHITE);
    }

    private void drawArrowRight(int tipX, int tipY) {
        int[] x = {tipX, tipX + 10, tipX + 10};
        int[] y = {tipY, tipY - 3, tipY + 3};
        canvas.drawPolygon(x, y, Color.BLACK, Color.WHITE);
    }

    /**
     * The checks run in order: selected, direct successor, direct predecessor, indirect successor,
     * indirect predecessor. A group that is both a successor and a predecessor of the selection
     * therefore gets the successor colour.
     */
    private Color colorFor(Collapsible tag) {
        if (selected == null) {
            return Palette.lightGray;
        }
        if (tag == selected) {
            return Palette.green;
        }
        if (successors.get(selected).contains(tag)) {
            return Palette.alertRed;
        }
        if (successors.get(tag).contains(selected)) {
            return Palette.blue;
        }
        // Only reached for groups that are not direct neighbours, so light red marks groups
        // reachable only through intermediate groups.
        if (reaches(selected, tag)) {
            return Palette.lightRed;
        }
        if (reaches(tag, selected)) {
            return Palette.lightBlue;
        }
        return Palette.lightGray;
    }

    /**
     * Breadth-first search over the successor sets. The done set stops cycles from looping
     * forever, and the contains check keeps a group from being queued twice. Equal endpoints
     * return false even when a cycle exists.
     */
    private boolean reaches(Collapsible from, Collapsible to) {
        if (from.equals(to)) {
            return false;
        }
        List<Collapsible> succ = new ArrayList<>();
        succ.add(from);
        Set<Collapsible> done = new HashSet<>();
        while (succ.size() > 0) {
            Collapsible q = succ.remove(0);
            if (done.contains(q)) {
                continue;
            }
            if (q.equals(to)) {
                return true;
            }
            for (Collapsible q2 : successors.get(q)) {
                if (!succ.contains(q2)) {
                    succ.add(q2);
                }
            }
            done.add(q);
        }
        return false;
    }

    public boolean isVisible2() {
        return canvas.getFrame().isVisible();
    }

    /**
     * Refreshes the canvas before showing the frame, so the frame shows the current drawing when
     * it appears.
     */
    public void setVisible2(boolean flag) {
        if (flag) {
            canvas.refresh();
        }
        canvas.getFrame().setVisible(flag);
    }

    public void close() {
        canvas.close();
    }

    //  Accessors used by the listener and painter classes

    static Collapsible setSelected(GraphView2 view, Collapsible selected) {
        view.selected = selected;
        return selected;
    }

    static DiagramPanel getCanvas(GraphView2 view) {
        return view.canvas;
    }

    static Session getModel(GraphView2 view) {
        return view.model;
    }

    static Map getNodeViews(GraphView2 view) {
        return view.nodeViews;
    }

    static Window getOwner(GraphView2 view) {
        return view.owner;
    }
}
