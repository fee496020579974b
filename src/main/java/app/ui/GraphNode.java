/*
 * Holds one named node of the dependency graph and the nodes that depend on it.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Node in the dependency graph.
 */
class GraphNode {
    String name;
    private final Set<GraphNode> dependents;
    final DependencyGraph2 graph;

    GraphNode(DependencyGraph2 graph, String name) {
        this.graph = graph;
        this.dependents = new HashSet<>();
        this.name = name;
    }

    /**
     * Adding the same node twice keeps a single entry, since dependents is a set.
     */
    void addDependent(GraphNode node) {
        dependents.add(node);
    }
}
