/*
 * Shows a graph of project nodes as a panel of vertex views, built either from the whole registry
 * (refresh) or from a selection (setSelection). Both paths gather nodes by walking child links and
 * skipping locked nodes, then createViews adds unlocked callers and upstream nodes, drops
 * container nodes with no links, asks the layouter for coordinates, creates one VertexView per
 * node and connects views along outgoing links. layoutAll then chains views into columns and rows,
 * using columnSizes and flatIndex, which must be filled in that order. Snapshots save and restore
 * the views, and package-level static accessors expose the panel's state and hit-testing.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiagramPanel2 extends BaseGraphView {
    /**
     * Smallest view left and top minus a 20-pixel margin, recomputed by computeOffsets before each
     * view update.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Row count per column, written by layoutGrid or layoutStacked and read by flatIndex, so it
     * must be filled before any flat index is computed.
     */
    private int[] columnSizes;
    private final Session model;
    private final BrowserWindow theme;
    /**
     * Mode 2 selects NestedLayout views and the single stacked column; every other value uses
     * plain views and the grid.
     */
    private final int layoutMode;
    private ProjectNode selected;
    private final Map<ProjectNode, VertexView> views = new HashMap<>();
    /**
     * Highlight colours for explicitly selected nodes; consulted by colorOf after the single
     * selected node.
     */
    private Map<Object, Color> colors = new HashMap<>();
    private boolean enabled;
    private final Layouter layouter;
    private static final String[] messages;

    // Decode the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '#';
        int pos = -1;
        // With no data the table stays as allocated and the loop never runs.
        if (dataLength == 0) messages = decoded; else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 42;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (94 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The read position moves past the segment; when it reaches the end the table is
            // published and decoding stops.
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
            } else {
                messages = decoded;
                break;
            }
        }
    }

    /**
     * The mouse handler gets this panel and is registered for both click and motion events.
     */
    public DiagramPanel2(Session model, BrowserWindow theme, int layoutMode) {
        this.theme = theme;
        this.model = model;
        this.layouter = model.getExporter();
        this.layoutMode = layoutMode;
        MouseHandler4 mouseHandler = new MouseHandler4(this);
        this.addMouseListener(mouseHandler);
        this.addMouseMotionListener(mouseHandler);
    }

    @Override
    public void refresh() {
        if(!this.initialized) {
            return;
        }
        selected = null;
        rebuildViews();
        repaintAll();
    }

    @Override
    public void setSelection(List<Object> selection) {
        // The single selected node is cleared so only the colours set by rebuildFrom mark the new
        // selection.
        selected = null;
        rebuildFrom(selection);
        repaintAll();
    }

    /**
     * Clears views and colours, then gathers every node reachable through children from each
     * registry element before building views.
     */
    private void rebuildViews() {
        views.clear();
        int flag = BaseCanvas.pollFlagA();
        colors.clear();
        Set selectedNodes = new HashSet();
        Iterator nodeIterator = model.getRegistry().getElements().iterator();
        while(nodeIterator.hasNext()) {
            ProjectNode node = (ProjectNode) nodeIterator.next();
            collectReachable(node, selectedNodes);
            if(flag == 0) return;
        }
        createViews(selectedNodes);
    }

    /**
     * Builds views only from the given selection: a Collapsible adds all its items, a ProjectNode
     * or a Connector's node is also coloured green, and any other type is logged with its class
     * and skipped.
     */
    private void rebuildFrom(Collection<Object> sel) {
        views.clear();
        colors.clear();
        Set reachable = new HashSet();
        int flag = BaseCanvas.pollFlagB();
        Iterator selectionIterator = sel.iterator();
        while(selectionIterator.hasNext()) {
            Object selected = selectionIterator.next();
            if(flag != 0) {
                return;
            }
            if(selected instanceof Collapsible) {
                Iterator nodeIterator = ((Collapsible) selected).getItems().iterator();
                while(nodeIterator.hasNext()) {
                    ProjectNode node = (ProjectNode) nodeIterator.next();
                    collectReachable(node, reachable);
                }
            } else if(selected instanceof ProjectNode) {
                ProjectNode node = (ProjectNode) selected;
                colors.put(node, Palette.green);
                collectReachable(node, reachable);
            } else if(selected instanceof Connector) {
                colors.put(((Connector)selected).getNode(), Palette.green);
                collectReachable(((Connector)selected).getNode(), reachable);
            } else {
                MessageLog.logText(LogLevel.WARNING, messages[1] + selected.getClass());
            }
        }
        createViews(reachable);
    }

    /**
     * Depth-first walk over child nodes; a locked node ends the walk for itself and its subtree,
     * and the visited set keeps duplicates out.
     */
    private void collectReachable(ProjectNode node, Set<ProjectNode> visited) {
        int flag = BaseCanvas.pollFlagA();
        if(node.isLocked()) {
            return;
        }
        visited.add(node);
        if(node.hasOwnChildren()) {
            Iterator childIterator = node.getChildren().iterator();
            while(childIterator.hasNext()) {
                ProjectNode child = (ProjectNode) childIterator.next();
                collectReachable(child, visited);
                if(flag == 0) return;
            }
        }
    }

    /**
     * Widens the node set by one step to unlocked callers and upstream nodes, so neighbours of the
     * chosen nodes appear as well.
     */
    private void createViews(Set<ProjectNode> nodes) {
        Set merged = new HashSet();
        int flag = BaseCanvas.pollFlagB();
        Iterator nodeIterator = nodes.iterator();
        while(nodeIterator.hasNext()) {
            ProjectNode node = (ProjectNode) nodeIterator.next();
            merged.add(node);
            Iterator inIterator = node.getCallers().iterator();
            while(inIterator.hasNext()) {
                ProjectNode caller = (ProjectNode) inIterator.next();
                if(caller.isUnlocked()) {
                    merged.add(caller);
                }
            }
            Iterator outIterator = node.getUpstream().iterator();
            while(outIterator.hasNext()) {
                ProjectNode target = (ProjectNode) outIterator.next();
                if(target.isUnlocked()) {
                    merged.add(target);
                }
            }
        }
        // Drop container nodes that have no links of their own
        List toRemove = new ArrayList();
        Iterator mergedIterator = merged.iterator();
        while(mergedIterator.hasNext()) {
            ProjectNode node = (ProjectNode) mergedIterator.next();
            boolean hasChildren = node.hasOwnChildren();
            if(flag != 0) {
                break;
            }
            // A container that has children but neither incoming nor outgoing links is removed,
            // even when the walk added it.
            if(hasChildren && node.getIncomingLinks().isEmpty() && node.getOutgoingLinks().isEmpty()) {
                toRemove.add(node);
            }
        }
        merged.removeAll(toRemove);
        // The layouter must arrange the final set before coordinateOf is asked for any node's
        // position.
        layouter.arrange(merged);
        Iterator layoutIterator = merged.iterator();
        while(layoutIterator.hasNext()) {
            ProjectNode node = (ProjectNode) layoutIterator.next();
            int layoutPattern = layoutMode;
            if(flag != 0) {
                if(layoutPattern != 0) {
                    layoutIterator.next();
                    return;
                }
                if(!layouter.isDone()) {
                    layoutAll();
                }
                return;
            }
            VertexView view;
            if(layoutPattern == 2) {
                view = new NestedLayout(node, this, layouter.coordinateOf(node));
            } else {
                view = new VertexView(node, this, layouter.coordinateOf(node));
            }
            views.put(node, view);
        }
        // Edges are added only when both ends have views, so links to nodes outside the set are
        // not drawn.
        Iterator linkNodeIterator = merged.iterator();
        while(linkNodeIterator.hasNext()) {
            ProjectNode node = (ProjectNode) linkNodeIterator.next();
            VertexView fromView = views.get(node);
            if(fromView == null) {
                continue;
            }
            Iterator linkIterator = node.getOutgoingLinks().keySet().iterator();
            while(linkIterator.hasNext()) {
                ProjectNode target = (ProjectNode) linkIterator.next();
                VertexView toView = views.get(target);
                if(toView != null) {
                    fromView.connectTo(toView);
                }
            }
        }
        // Grid or stacked placement runs only when the layouter reports it has not finished.
        if(!layouter.isDone()) {
            layoutAll();
        }
    }

    /**
     * Takes the minimum left and top over all views, less 20. For example, views with left 50 and
     * 30 give offsetX 10.
     */
    private void computeOffsets() {
        int flag = BaseCanvas.pollFlagA();
        boolean firstTime = true;
        Iterator viewIterator = views.values().iterator();
        while(viewIterator.hasNext()) {
            GraphElement view = (GraphElement) viewIterator.next();
            if(firstTime) {
                offsetX = view.getLeft() - 20;
                offsetY = view.getTop() - 20;
                firstTime = false;
            } else {
                offsetX = Math.min(offsetX, view.getLeft() - 20);
                offsetY = Math.min(offsetY, view.getTop() - 20);
            }
            if(flag == 0) {
                break;
            }
        }
    }

    @Override
    void updateViews() {
        computeOffsets();
        int flag = BaseCanvas.pollFlagA();
        Iterator viewIterator = views.values().iterator();
        while(viewIterator.hasNext()) {
            VertexView view = (VertexView) viewIterator.next();
            view.layout();
            if(flag == 0) {
                break;
            }
        }
        if(flag != 0) {
            viewIterator = views.values().iterator();
        }
        while(viewIterator.hasNext()) {
            VertexView view = (VertexView) viewIterator.next();
            view.finishLayout();
            if(flag == 0) {
                break;
            }
        }
    }

    /**
     * Returns the first view whose bounds contain the point, or null when none does.
     */
    private VertexView findViewAt(int x, int y) {
        int flag = BaseCanvas.pollFlagB();
        Iterator viewIterator = views.values().iterator();
        while(viewIterator.hasNext()) {
            GraphElement view = (GraphElement) viewIterator.next();
            if(view.contains(x, y)) {
                return (VertexView) view;
            }
            if(flag != 0) {
                break;
            }
        }
        return null;
    }

    @Override
    int getOffsetX() {
        return offsetX;
    }

    @Override
    int getOffsetY() {
        return offsetY;
    }

    @Override
    void layoutAll() {
        int flag = BaseCanvas.pollFlagB();
        if(layoutMode == 2) {
            layoutStacked();
            if(flag == 0) {
                return;
            }
        }
        layoutGrid();
    }

    /**
     * Counts rows per group column as the highest row plus one, then walks registry elements in
     * order and chains each view after the previous occupant of its cell.
     */
    private void layoutGrid() {
        int flag = BaseCanvas.pollFlagA();
        layouter.reset();
        ElementRegistry registry = model.getRegistry();
        // One column per registry group, so a view's column must be below the group count.
        columnSizes = new int[registry.getGroups().size()];
        Iterator viewIterator = views.values().iterator();
        while(viewIterator.hasNext()) {
            VertexView view = (VertexView) viewIterator.next();
            int column = view.getColumn();
            if(flag == 0) {
                break;
            }
            columnSizes[column] = Math.max(columnSizes[column], view.getRow() + 1);
        }
        GraphElement[][] columns = new GraphElement[columnSizes.length][];
        int columnIndex = 0;
        while(columnIndex < columns.length) {
            columns[columnIndex] = new GraphElement[columnSizes[columnIndex]];
            columnIndex++;
            if(flag == 0) {
                break;
            }
        }
        Iterator nodeIterator = registry.getElements().iterator();
        while(nodeIterator.hasNext()) {
            ProjectNode node = (ProjectNode) nodeIterator.next();
            VertexView view = views.get(node);
            if(view == null && flag != 0) {
                continue;
            }
            int column = view.getColumn();
            int row = view.getRow();
            int flatIndex = flatIndex(column, row);
            // The view is linked to whatever already sits in its cell, so a cell holds a chain in
            // registry order.
            view.chainAfter(columns[column][row], flatIndex);
            columns[column][row] = view;
            if(flag == 0) {
                break;
            }
        }
    }

    /**
     * Rows here are zero or negative, so the column height is one minus the lowest row. For
     * example, rows 0, -1 and -2 give a height of 3.
     */
    private void layoutStacked() {
        layouter.reset();
        int flag = BaseCanvas.pollFlagA();
        ElementRegistry registry = model.getRegistry();
        columnSizes = new int[1];
        Iterator viewIterator = views.values().iterator();
        while(viewIterator.hasNext()) {
            VertexView view = (VertexView) viewIterator.next();
            if(flag == 0) {
                break;
            }
            columnSizes[0] = Math.max(columnSizes[0], 1 - view.getRow());
        }
        GraphElement[] rows = new GraphElement[columnSizes[0]];
        Iterator nodeIterator = registry.getElements().iterator();
        while(nodeIterator.hasNext()) {
            ProjectNode node = (ProjectNode) nodeIterator.next();
            VertexView view = views.get(node);
            if(view == null && flag != 0) {
                continue;
            }
            // Shifts rows up to array indexes: with height 3, row -2 maps to index 0 and row 0 to
            // index 2.
            int rowIndex = columnSizes[0] - 1 + view.getRow();
            int flatIndex = flatIndex(0, rowIndex);
            view.chainAfter(rows[rowIndex], flatIndex);
            rows[rowIndex] = view;
            if(flag == 0) {
                break;
            }
        }
    }

    /**
     * Sums the heights of the earlier columns, then counts from the bottom of this column. With
     * columnSizes {3, 2}, column 1 row 0 gives 3 + (2 - 1) = 4 and row 1 gives 3.
     */
    private int flatIndex(int column, int row) {
        int sum = 0;
        int flag = BaseCanvas.pollFlagB();
        int columnIndex = 0;
        while(columnIndex < column) {
            sum += columnSizes[columnIndex];
            columnIndex++;
            if(flag != 0) {
                return sum;
            }
        }
        sum += columnSizes[column] - (row + 1);
        return sum;
    }

    @Override
    public Color colorOf(Object obj) {
        if(obj.equals(selected)) {
            return Palette.green;
        }
        return colors.get(obj);
    }

    @Override
    public LayoutSnapshot snapshot() {
        int flag = BaseCanvas.pollFlagB();
        LayoutSnapshot snapshot = new LayoutSnapshot(model);
        Iterator viewIterator = views.values().iterator();
        while(viewIterator.hasNext()) {
            VertexView view = (VertexView) viewIterator.next();
            if(flag != 0) {
                return snapshot;
            }
            snapshot.put(view.getSnapshotKey(), view);
            if(flag != 0) {
                break;
            }
        }
        return snapshot;
    }

    @Override
    public void applySnapshot(LayoutSnapshot snapshot) {
        int flag = BaseCanvas.pollFlagA();
        views.clear();
        Iterator createIterator = snapshot.nodes().iterator();
        while(createIterator.hasNext()) {
            ProjectNode node = (ProjectNode) createIterator.next();
            // Each view gets its own Coordinate built from the stored one.
            Coordinate coordinate = new Coordinate(snapshot.coordinateOf(node));
            VertexView view = new VertexView(node, this, coordinate);
            views.put(node, view);
            if(flag == 0) {
                break;
            }
        }
        Iterator linkIterator = createIterator;
        if(flag != 0) {
            linkIterator = snapshot.nodes().iterator();
        }
        while(linkIterator.hasNext()) {
            ProjectNode source = (ProjectNode) linkIterator.next();
            VertexView sourceView = views.get(source);
            if(flag == 0) {
                return;
            }
            Iterator targetIterator = snapshot.neighborsOf(source).iterator();
            while(targetIterator.hasNext()) {
                ProjectNode target = (ProjectNode) targetIterator.next();
                VertexView targetView = views.get(target);
                sourceView.connectTo(targetView);
            }
        }
        prepare();
        updateViews();
        finish();
        // Re-applies the panel's current visibility after the rebuild.
        setVisible(this.isVisible());
    }

    @Override
    public GraphSnapshot getTool() {
        return null;
    }

    @Override
    public void setTool(GraphSnapshot tool) {
        Log.log(messages[0]);
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Static accessors give code in the same package the panel's private state and hit-testing.
     */
    static Session getModel(DiagramPanel2 panel) {
        return panel.model;
    }

    static BrowserWindow getTheme(DiagramPanel2 panel) {
        return panel.theme;
    }

    static ProjectNode getSelected(DiagramPanel2 panel) {
        return panel.selected;
    }

    static Map getViews(DiagramPanel2 panel) {
        return panel.views;
    }

    static VertexView viewAt(DiagramPanel2 panel, int x, int y) {
        return panel.findViewAt(x, y);
    }

    /**
     * Sets the single selected node and returns it, so a caller can assign and use it in one
     * expression.
     */
    static ProjectNode setSelected(DiagramPanel2 panel, ProjectNode node) {
        panel.selected = node;
        return node;
    }
}
