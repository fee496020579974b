/*
 * Checks the cycle search on small directed graphs given as edge arrays. graph makes an empty
 * adjacency list for each node 0 to nodes-1 before adding edges, so every edge must start below
 * nodes or get returns null. cycles runs the finder and turns each cycle into a set, so loops are
 * compared without regard to start node or order.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CycleFinderTest {
    private static Map<Integer, List<Integer>> graph(int nodes, int[][] edges) {
        Map<Integer, List<Integer>> graph = new HashMap<>();
        for (int i = 0; i < nodes; i++) {
            graph.put(i, new ArrayList<>());
        }
        for (int[] edge : edges) {
            graph.get(edge[0]).add(edge[1]);
        }
        return graph;
    }

    private static Set<Set<Integer>> cycles(int nodes, int[][] edges) {
        Set<Set<Integer>> found = new HashSet<>();
        for (List<Integer> cycle : new CycleFinder(nodes, graph(nodes, edges)).findCycles()) {
            // Turning the list into a set makes 0→1→2 and 1→2→0 one entry, {0,1,2}.
            found.add(new HashSet<>(cycle));
        }
        return found;
    }

    @Test
    void findsTheDependencyLoopsBetweenItems() {
        assertEquals(Set.of(Set.of(0, 1, 2)), cycles(4, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 0 }, { 2, 3 } }));
        // Two two-node loops that share node 1 are expected as two separate cycles, not one merged
        // {0,1,2}.
        assertEquals(Set.of(Set.of(0, 1), Set.of(1, 2)), cycles(3, new int[][] { { 0, 1 }, { 1, 0 }, { 1, 2 }, { 2, 1 } }));
    }

    @Test
    void aChainWithoutLoopsHasNone() {
        assertEquals(Set.of(), cycles(3, new int[][] { { 0, 1 }, { 1, 2 } }));
    }
}
