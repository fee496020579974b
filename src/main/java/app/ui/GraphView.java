/*
 * Draws a dependency diagram as a layered graph of node views and colors each node by how it
 * relates to a selected node. setGraph wraps each DependencyNode in a NodeView, links the views
 * along direct dependencies, sorts them into layers and positions them. refresh does nothing until
 * setLayoutEnabled(true); it then clears the canvas and runs box, edge and style passes over the
 * views. Selecting a node recomputes fill colors through colorFor and reruns the edge and style
 * passes. The nodeViews map is shared by every pass and also holds the dummy views added during
 * layering.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GraphView extends BaseCanvas {

    private final Session model;
    private boolean ready;
    /**
     * Starts false, so setGraph builds and positions views but nothing is drawn until
     * setLayoutEnabled(true) is called.
     */
    private boolean enabled;
    private DiagramModel graph;
    /**
     * One list per layer, filled by assignLayers; a view's index in its list is the row it was
     * given.
     */
    private List<NodeView>[] layers;
    private DependencyNode selected;
    /**
     * Besides one view per diagram node, holds each dummy view under a newly created
     * DependencyNode key, so the layout and style passes reach dummies too.
     */
    private final Map<DependencyNode, NodeView> nodeViews = new HashMap<>();
    private final Map<DependencyNode, Color> nodeColors = new HashMap<>();
    /**
     * Smallest view coordinates minus a 20 pixel margin, recomputed by computeOffsets at each
     * refresh.
     */
    private int minX = 0;
    private int minY = 0;

    GraphView(Session model) {
        super(100, 100);
        this.model = model;
        MouseHandler3 mouseHandler = new MouseHandler3(this, null);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }

    public void setGraph(DiagramModel graph) {
        this.graph = graph;
        buildViews();
        refresh();
    }

    NodeView nodeAtPoint(int x, int y) {
        return nodeAt(x, y);
    }

    /**
     * Only stores the node; colors change after recolor is called, unlike select, which recolors
     * at once.
     */
    void setSelected(DependencyNode node) {
        selected = node;
    }

    void recolor() {
        updateColors();
    }

    public void refresh() {
        if (!enabled) {
            return;
        }
        // Old shapes are cleared before the passes, so shapes from an earlier graph do not stay on
        // the canvas.
        clearShapes();
        updateNodes();
        ready = true;
        redraw();
        setVisible(isVisible());
    }

    private void buildViews() {
        nodeViews.clear();
        // Every loop here moves past one element only while this value is zero; a nonzero value
        // also makes the second loop return before layering.
        int count = BaseCanvas.primaryFlag();
        nodeColors.clear();
        int flag = count;
        Iterator i = graph.getNodes().iterator();
        while (true) {
            if (i.hasNext()) {
                DependencyNode node = (DependencyNode)i.next();
                nodeViews.put(node, new NodeView(node, this));
                if (flag != 0) break;
                continue;
            }
            // A fresh iterator is needed because the first loop used the old one up; every view
            // must exist before the second loop looks up dependency views.
            i = graph.getNodes().iterator();
            break;
        }
        while (i.hasNext()) {
            DependencyNode node = (DependencyNode)i.next();
            NodeView view = nodeViews.get(node);
            if (flag != 0) return;
            for (DependencyNode dep : node.getDirectDeps(graph)) {
                // nodeViews.get returns null for a dependency that is not among graph.getNodes(),
                // and that null is what addDependency receives.
                view.addDependency(nodeViews.get(dep));
            }
        }
        assignLayers(graph);
        arrangeNodes();
    }

    private void computeOffsets() {
        int count = BaseCanvas.secondaryFlag();
        // With no views both offsets stay at Integer.MAX_VALUE. Example: a view at (50, 30) gives
        // minX 30 and minY 10.
        minX = Integer.MAX_VALUE;
        int flag = count;
        minY = Integer.MAX_VALUE;
        for (NodeView view : nodeViews.values()) {
            minX = Math.min(minX, view.getX() - 20);
            minY = Math.min(minY, view.getY() - 20);
            if (flag == 0) break;
        }
    }

    private void updateNodes() {
        int count = BaseCanvas.primaryFlag();
        try {
            // Offsets come from the positions set by assignPositions, so they are ready before any
            // box is laid out.
            computeOffsets();
            Iterator i = nodeViews.values().iterator();
            while (true) {
                if (i.hasNext()) {
                    NodeView view = (NodeView)i.next();
                    try {
                        // Every box is laid out before any edge, and every edge before any style,
                        // so each pass sees the previous one finished for the views it reached.
                        view.layoutBox();
                    } catch (Exception e) {
                        // toException returns the same exception, so the first failure leaves all
                        // three passes and reaches the outer catch, where it is logged instead of
                        // passed to the caller.
                        throw toException(e);
                    }
                    if (count != 0) break;
                    continue;
                }
                i = nodeViews.values().iterator();
                break;
            }
            while (true) {
                if (i.hasNext()) {
                    NodeView view = (NodeView)i.next();
                    try {
                        view.layoutEdges();
                    } catch (Exception e) {
                        throw toException(e);
                    }
                    if (count != 0) break;
                    continue;
                }
                i = nodeViews.values().iterator();
                break;
            }
            while (i.hasNext()) {
                NodeView view = (NodeView)i.next();
                try {
                    view.applyStyle();
                } catch (Exception e) {
                    throw toException(e);
                }
                if (count != 0) break;
            }
        } catch (Exception e) {
            Log.error((Object) e);
        }
    }

    private NodeView nodeAt(int x, int y) {
        int count = BaseCanvas.primaryFlag();
        // Views come in HashMap order, so where views overlap, which one is returned is not fixed;
        // null means no view contains the point.
        Iterator i = nodeViews.values().iterator();
        int flag = count;
        while (i.hasNext()) {
            NodeView view = (NodeView)i.next();
            if (view.contains(x, y)) return view;
            if (flag != 0) break;
        }
        return null;
    }

    int getMinX() { return minX; }
    int getMinY() { return minY; }

    // Sizes the groups by the deepest node, puts every node into its layer and moves dummy nodes one layer down
    private void assignLayers(DiagramModel diagram) {
        // One slot per registry element, indexed by the group index that getGroupIndex returns.
        int[] slots = new int[model.getRegistry().getElements().size()];
        List list = new ArrayList();
        int count = BaseCanvas.secondaryFlag();
        Iterator i = nodeViews.values().iterator();
        int flag = count;
        int total;
        do {
            if (!i.hasNext()) { total = 0; break; }
            NodeView view = (NodeView)i.next();
            list.clear();
            // getGroupIndex fills list, and getDepth then reads the same list, which is why the
            // list is cleared before each view.
            total = view.getGroupIndex(list);
            if (flag == 0) break;
            int layer = total;
            slots[layer] = Math.max(slots[layer], view.getDepth(list) + 1);
        } while (flag != 0);
        // The layer count is the slots summed, plus total, which is zero when the first loop ran
        // out of views.
        int s = total;
        int length = slots.length;
        int slot = 0;
        while (true) {
            if (slot < length) {
                s += slots[slot];
                slot++;
                if (flag == 0) break;
                continue;
            }
            layers = new List[s];
            break;
        }
        int i2 = 0;
        while (true) {
            if (i2 < layers.length) {
                layers[i2] = new ArrayList();
                i2++;
                if (flag == 0) break;
                continue;
            }
            for (
            Iterator it = diagram.getNodes().iterator(); it.hasNext(); ) {
                DependencyNode node = (DependencyNode)it.next();
                NodeView view = nodeViews.get(node);
                if (view == null && flag != 0) continue;
                list.clear();
                // Example: slots {3, 2} put group 0 in layers 0 to 2 and group 1 in layers 3 and
                // 4.
                int idx = slotIndex(slots, view.getGroupIndex(list), view.getDepth(list));
                view.setLayer(idx);
                view.setRow(layers[idx].size());
                layers[idx].add(view);
                if (flag == 0) break;
            }
            i2 = 0;
            break;
        }
        while (i2 < layers.length) {
            Iterator it2 = layers[i2].iterator();
            while (it2.hasNext()) {
                // A dummy goes to the layer right after its owner and is appended to that layer's
                // list, so its row follows the rows already there.
                DummyNodeView dummy = ((NodeView)it2.next()).getDummy();
                if (flag == 0) return;
                if (dummy != null) {
                    List next = layers[i2 + 1];
                    dummy.setLayer(i2 + 1);
                    dummy.setRow(next.size());
                    next.add(dummy);
                    nodeViews.put(new DependencyNode(), dummy);
                }
            }
            i2++;
            if (flag == 0) return;
        }
    }

    private void arrangeNodes() {
        assignPositions();
    }

    // Positions the plain nodes layer by layer, then gives each dummy key its own position after the largest one
    private void assignPositions() {
        int count = BaseCanvas.primaryFlag();
        // maxX is first used as the layer index and, after the first pass, as the rightmost edge
        // reached by the plain nodes.
        if (layers == null || layers.length == 0) return;
        int maxX = 0;
        NodeView firstNode = null;
        NodeView maxNode = null;
        while (true) {
            if (maxX < layers.length) {
                List layerList = layers[maxX];
                if (count != 0) break;
                if (layerList != null && (!layerList.isEmpty() || count != 0)) {
                    int gap = layerList.size();
                    NodeView localNode = null;
                    Iterator it = layerList.iterator();
                    while (it.hasNext()) {
                        NodeView node = (NodeView)it.next();
                        Class cls = node.getClass();
                        // the first node that is not a plain view ends this layer
                        if (cls != NodeView.class) break;
                        // Each node is placed from the node before it in the same layer, the first
                        // node of the last layer that placed a plain node, its layer index and the
                        // size of its layer.
                        node.position(localNode, firstNode, maxX, gap);
                        localNode = node;
                    }
                    if (localNode != null) {
                        if (maxNode == null || localNode.getRight() > maxNode.getRight()) {
                            maxNode = localNode;
                        }
                        firstNode = (NodeView)layerList.get(0);
                    }
                }
                maxX++;
                continue;
            }
            if (maxNode == null) return;
            // Dummies are placed to the right of the widest layer, so they never overlap plain
            // nodes.
            maxX = maxNode.getRight();
            break;
        }
        Map posMap = new HashMap();
        List[] arr = layers;
        int len = arr.length;
        int start = 0;
        while (true) {
            int j = start;
            scan:
            while (true) {
                if (j < len) {
                    List layer = arr[start];
                    if (layer != null && (!layer.isEmpty() || count != 0)) {
                        NodeView node = null;
                        Iterator it2 = layer.iterator();
                        while (it2.hasNext()) {
                            NodeView nv = (NodeView)it2.next();
                            j = nv instanceof DummyNodeView ? 1 : 0;
                            if (count != 0) continue scan;
                            if (j != 0) {
                                DummyNodeView dummy = (DummyNodeView)nv;
                                Integer cachedPos = (Integer)posMap.get(dummy.getKey());
                                if (cachedPos == null) {
                                    // Each new key moves 10 pixels further right, and a key seen
                                    // again reuses its position. Example: maxX 200 and keys A, B,
                                    // A give 210, 220, 210.
                                    int newPos = maxX + 10;
                                    maxX = newPos;
                                    posMap.put(dummy.getKey(), newPos);
                                    cachedPos = newPos;
                                }
                                // node is the view just before the dummy in its layer, or null
                                // when the dummy comes first.
                                dummy.placeAt(cachedPos.intValue(), node);
                            }
                            node = nv;
                        }
                    }
                    start++;
                    if (count == 0) break;
                }
                return;
            }
        }
    }

    // Row index of a node: rows of all earlier groups plus its position counted from the end of its group
    private int slotIndex(int[] slots, int layer, int position) {
        int count = BaseCanvas.secondaryFlag();
        int sum = 0;
        int flag = count;
        int i = 0;
        while (i < layer) {
            int next = sum + slots[i];
            if (flag == 0) return next;
            sum = next;
            i++;
        }
        // Example: slots {3, 2}, group 1, depth 0 gives 3 + 2 - 1 - 0 = 4, and depth 1 gives 3, so
        // deeper nodes get lower layers.
        return sum + slots[layer] - 1 - position;
    }

    private void updateColors() {
        nodeColors.clear();
        int flag = BaseCanvas.primaryFlag();
        Iterator i = boxes.values().iterator();
        while (true) {
            if (i.hasNext()) {
                LabeledBox box = (LabeledBox)i.next();
                // Every box on the canvas is taken to carry its DependencyNode as its tag; the
                // color is cached for getColor and set as the box fill.
                DependencyNode node = (DependencyNode)box.tag;
                Color color = colorFor(node);
                nodeColors.put(node, color);
                box.setFillColor(color);
                if (flag != 0) break;
                continue;
            }
            i = nodeViews.values().iterator();
            break;
        }
        while (true) {
            if (i.hasNext()) {
                NodeView view = (NodeView)i.next();
                // Edges and styles are redone after fills change, so that they pick up the new
                // colors.
                view.layoutEdges();
                if (flag != 0) break;
                continue;
            }
            i = nodeViews.values().iterator();
            break;
        }
        while (i.hasNext()) {
            NodeView view = (NodeView)i.next();
            view.applyStyle();
            if (flag != 0) return;
        }
        redraw();
    }

    Color colorFor(DependencyNode node) {
        // The checks run in order and the first match wins, so a direct relation gets the strong
        // color even though it is also in getAllDeps. Example: if node depends directly on
        // selected, it is blue, not light blue.
        if (selected == null) return Palette.lightGray;
        if (node == selected) return Palette.green;
        // node depends directly on the selected node.
        if (node.getDirectDeps(graph).contains(selected)) return Palette.blue;
        // The selected node depends directly on node.
        if (selected.getDirectDeps(graph).contains(node)) return Palette.alertRed;
        if (node.getAllDeps(graph).contains(selected)) return Palette.lightBlue;
        if (selected.getAllDeps(graph).contains(node)) return Palette.lightRed;
        return Palette.lightGray;
    }

    /**
     * null until updateColors has colored the node.
     */
    public Color getColor(DependencyNode node) { return nodeColors.get(node); }
    public boolean isReady() { return ready; }

    public void select(Object object) {
        // Objects with no node in the graph leave the selection and colors as they were.
        DependencyNode node = graph.nodeFor(object);
        if (node == null) return;
        selected = node;
        updateColors();
    }

    public void setLayoutEnabled(boolean enabled) {
        this.enabled = enabled;
        // Disabling keeps the shapes already drawn; enabling draws the current graph at once.
        if (enabled) {
            refresh();
        }
    }

    private static Exception toException(Exception e) {
        return e;
    }

}
