package app.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named layout of the graph of one kind of log: the positions of its entity and link
 * views and the edges between them, with the settings stored for it.
 */
public class GraphSnapshot {
    private final Session session;
    private final Kind kind;
    private String value;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<Object, Coordinate> positions = new LinkedHashMap<>();
    private final List<ProjectNode> linkOwners = new ArrayList<>();
    private final List<Entity> linkTargets = new ArrayList<>();

    public GraphSnapshot(Session session, Kind kind) {
        this.session = session;
        this.kind = kind;
    }

    public void addNode(Entity entity, NodeLabel2 view) {
        positions.put(entity, new Coordinate(view.getBounds()));
    }

    public void addLink(ProjectNode node, LinkView view) {
        positions.put(node, new Coordinate(view.getBounds()));
    }

    public void addEdge(LinkView link, NodeLabel2 node) {
        linkOwners.add(link.getNode());
        linkTargets.add(node.getNode());
    }

    public Set<Object> getKeys() {
        return positions.keySet();
    }

    public Coordinate positionOf(Object token) {
        Coordinate c = positions.get(token);
        return c == null ? new Coordinate() : c;
    }

    public List<ProjectNode> getLinkOwners() {
        return linkOwners;
    }

    public List<Entity> getLinkTargets() {
        return linkTargets;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    /** Reads the settings stored as the attributes of the element **/
    public void load(Node node) {
        values.putAll(node.getAttributes());
        String text = node.getValue();
        if (text != null && !text.isEmpty()) {
            value = text;
        }
    }

    public void writeTo(StreamingXmlWriter out) {
        for (Map.Entry<String, String> e : values.entrySet()) {
            out.writeAttribute(e.getKey(), e.getValue());
        }
        if (value != null) {
            out.writeText(value);
        }
    }

    /** Drops the views' positions and edges; the stored settings stay **/
    public void clear() {
        positions.clear();
        linkOwners.clear();
        linkTargets.clear();
    }

    /** Writes one row: the stored settings name its columns **/
    public void saveTo(String name, AppContext context) throws SQLException {
        if (values.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            context.put(e.getKey(), e.getValue());
        }
        context.flush();
    }
}
