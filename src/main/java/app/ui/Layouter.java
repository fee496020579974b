package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the positions of the nodes shown in the diagrams of a session. Nodes without a
 * position are placed in a grid; while disabled, positions are not kept between layouts.
 */
public class Layouter {
    private static final int SPACING_X = 160;
    private static final int SPACING_Y = 60;
    private static final int PER_ROW = 8;

    private final Session session;
    private final Map<Object, Coordinate> positions = new HashMap<>();
    private boolean enabled = true;
    private boolean done;

    /** Element and attribute names of its section of the project file (hidden). */
    private static final String[] strings = new String[5];

    public Layouter(Session session) {
        this.session = session;
    }

    /** Reads the positions of the nodes kept in its section of the project file. */
    public void load(Node root) {
        Node section = root.findElement(strings[0]);
        if (section == null) {
            return;
        }
        for (Node child : section.getElementsByName(strings[1])) {
            ProjectNode node = session.getRegistry().findElement(child.getAttr(strings[2]));
            if (node != null) {
                positions.put(node, new Coordinate(child.getIntAttr(strings[3], 0), child.getIntAttr(strings[4], 0)));
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    /** Gives each node without a position one; done when every node already had one. */
    public void arrange(Collection<?> nodes) {
        boolean complete = enabled;
        int index = positions.size();
        for (Object node : nodes) {
            if (!positions.containsKey(node)) {
                complete = false;
                positions.put(node, new Coordinate(20 + (index % PER_ROW) * SPACING_X, 20 + (index / PER_ROW) * SPACING_Y));
                index++;
            }
        }
        done = complete;
    }

    public void prepare(Collection<?> nodes) {
        arrange(nodes);
    }

    public boolean isDone() {
        return done;
    }

    public boolean isReady() {
        return isDone();
    }

    /** Marks the current positions as the layout to keep. */
    public void computeLevels() {
        done = true;
    }

    public Coordinate coordinateOf(Object node) {
        Coordinate c = positions.get(node);
        if (c == null) {
            c = new Coordinate();
            positions.put(node, c);
        }
        return c;
    }

    public Coordinate locate(Object node) {
        return coordinateOf(node);
    }

    public void reset() {
        positions.clear();
        done = false;
    }
}
