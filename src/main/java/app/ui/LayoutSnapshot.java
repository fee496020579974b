/*
 * Records, for each node, a coordinate and the list of nodes it links to. These are kept in two
 * insertion-ordered maps with the same keys. Entries come either from a live vertex view or from
 * stored values, and are read back through nodes, coordinateOf and neighborsOf.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The positions and links of the vertex views of a diagram, to restore it later. */
public class LayoutSnapshot {
    private final Session model;
    /**
     * LinkedHashMap keeps put order, so nodes() returns nodes in the order they were first
     * recorded. Putting a node again replaces its entry but keeps its place.
     */
    private final Map<ProjectNode, Coordinate> positions = new LinkedHashMap<>();
    private final Map<ProjectNode, List<ProjectNode>> links = new LinkedHashMap<>();

    public LayoutSnapshot(Session model) {
        this.model = model;
    }

    public void put(ProjectNode node, VertexView view) {
        // The position comes from the view's bounds at the time of the call. The link list holds
        // the nodes of the view's direct children.
        positions.put(node, new Coordinate(view.getBounds()));
        List<ProjectNode> targets = new ArrayList<>();
        for (VertexView child : view.children) {
            targets.add(child.getNode());
        }
        links.put(node, targets);
    }

    /** Restores a node's position and the nodes it links to. */
    public void put(ProjectNode node, Coordinate position, List<ProjectNode> targets) {
        positions.put(node, position);
        links.put(node, targets);
    }

    public Collection<ProjectNode> nodes() {
        return positions.keySet();
    }

    public Coordinate coordinateOf(ProjectNode node) {
        return positions.get(node);
    }

    public List<ProjectNode> neighborsOf(ProjectNode node) {
        List<ProjectNode> targets = links.get(node);
        // A node that was never put has no entry. An empty list is returned instead, so callers
        // can iterate without a null check.
        return targets == null ? Collections.<ProjectNode>emptyList() : targets;
    }
}
