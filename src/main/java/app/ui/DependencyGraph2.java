package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Directed graph of named nodes.
 */
public class DependencyGraph2 {

    private Map<String, GraphNode> nodes;

    public DependencyGraph2() {
        this.nodes = new HashMap<>();
    }

    /**
     * Registers {@code from} as a dependent of {@code to}, creating both nodes as needed.
     */
    void addEdge(String from, String to) {
        GraphNode a = nodes.get(from);
        if (a == null) {
            a = new GraphNode(this, from);
            nodes.put(from, a);
        }
        GraphNode b = nodes.get(to);
        if (b == null) {
            b = new GraphNode(this, to);
            nodes.put(to, b);
        }
        b.addDependent(a);
    }
}
