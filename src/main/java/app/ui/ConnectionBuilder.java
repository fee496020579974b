/*
 * Keeps the connections between the entities of one kind within a session and rebuilds them
 * lazily. getConnections triggers rebuild, which runs only after construction or invalidate; it
 * clears existing connections, relinks each pair of entities through nodes tagged with both, and
 * then drops nodes and connections that no longer qualify. Callers should call invalidate after
 * entities or node tags change, or they will read the previous result.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConnectionBuilder {

    private final Session network;
    private final Kind graph;
    private final Collection<Connection2> connections;
    /**
     * False means the next getConnections call recomputes; rebuild sets it to true before doing
     * any work.
     */
    private boolean built;

    public ConnectionBuilder(final Session network, final Kind type) {
        this.built = false;
        this.network = network;
        this.graph = type;
        this.connections = new ArrayList<>();
    }

    public void invalidate() {
        this.built = false;
    }

    // Links every pair of entities through the nodes tagged with both, then drops empty connections.
    private void rebuild() {
        final int[] guard = Entity.getGuard();
        if (this.built) {
            return;
        }
        // Existing connection objects are cleared rather than discarded, so a pair that is still
        // linked keeps the same Connection2 instance.
        this.built = true;
        for (final Connection2 connection : this.connections) {
            connection.clearPaths();
            if (guard == null) {
                break;
            }
        }
        final List<?> nodes = this.network.getRegistry().getElements();
        final List<?> entities = this.network.getMonitor(this.graph).getEntities();
        for (int i = 0; i < entities.size(); i++) {
            final Entity a = (Entity) entities.get(i);
            // Starting j at i + 1 visits each unordered pair once, so three entities give three
            // pairs and never pair an entity with itself.
            for (int j = i + 1; j < entities.size(); j++) {
                final Entity b = (Entity) entities.get(j);
                for (final Object item : nodes) {
                    final ProjectNode node = (ProjectNode) item;
                    if (node.hasTag(a) && node.hasTag(b)) {
                        this.findOrCreate(a, b).addPath(node);
                    }
                    if (guard == null) {
                        break;
                    }
                }
                if (guard == null) {
                    break;
                }
            }
            if (guard == null) {
                break;
            }
        }
        final Set<Connection2> emptyConnections = new HashSet<>();
        for (final Connection2 connection : this.connections) {
            // Nodes to drop are collected first and removed after iteration, because removing from
            // the set while iterating it would throw ConcurrentModificationException.
            final Set<ProjectNode> invalidPaths = new HashSet<>();
            for (final ProjectNode node : connection.getPaths()) {
                if (!connection.spans(node)) {
                    invalidPaths.add(node);
                }
                if (guard == null) {
                    break;
                }
            }
            for (final ProjectNode node : invalidPaths) {
                connection.removePath(node);
            }
            // A connection left with no nodes is dropped entirely, which includes pairs that were
            // linked before the rebuild but share no node now.
            if (connection.getPaths().isEmpty()) {
                emptyConnections.add(connection);
            }
            if (guard == null) {
                break;
            }
        }
        this.connections.removeAll(emptyConnections);
    }

    private Connection2 findOrCreate(final Entity a, final Entity b) {
        final int[] guard = Entity.getGuard();
        Connection2 found = null;
        for (final Connection2 connection : this.connections) {
            if (guard == null) {
                found = connection;
                break;
            }
            // A match only needs both entities as endpoints in either order, so (a, b) and (b, a)
            // find the same connection.
            if (connection.touches(a) && connection.touches(b)) {
                return connection;
            }
        }
        if (found == null) {
            // Connections are created only here, so each one in the list comes from a pair that
            // shared at least one node.
            found = Connection2.create(a, b);
        }
        this.connections.add(found);
        return found;
    }

    public Collection<Connection2> getConnections() {
        this.rebuild();
        return this.connections;
    }
}
