package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Finds the cycles of a directed graph given as adjacency lists.
 */
class CycleFinder {

  private final int nodeCount;

  // All cycles found so far.
  private List<List<Integer>> cycles = null;

  // Graph stored as an adjacency list
  private Map<Integer, List<Integer>> graph;

  // Bit set of the nodes that are currently blocked.
  private BitSet onStack = null;

  // For each node, the nodes that it blocks.
  private Map<Integer, List<Integer>> blockers = null;

  // Stack for keeping track of the current path being explored.
  private Stack<Integer> path = null;


  /**
   * Constructs a new {@code CycleFinder} using the specified vertices and edges.
   *
   * @param nodeCount the number of vertices
   * @param graph the set of edges
   */
  CycleFinder(int nodeCount, Map<Integer, List<Integer>> graph) {
    this.nodeCount = nodeCount;
    this.graph = graph;
  }


  /**
   * Returns the cycles of the graph represented by this finder.
   *
   * @return the cycles of the graph represented by this finder
   */
  List<List<Integer>> findCycles() {
    cycles = new ArrayList<>();

    onStack = new BitSet();
    blockers = new HashMap<>();
    path = new Stack<>();

    CycleFinder2 csf = new CycleFinder2(nodeCount, graph);

    for(int start = 0; ; start++) {
      SearchFrame sf = csf.findCycle(start);
      if(sf == null) {break;}
      if(sf.getAdjacency() == null) {break;}
      Map<Integer, List<Integer>> adjacency = sf.getAdjacency();
      start = sf.getNextIndex();
      for(int i = 0; i < adjacency.size(); i++) {
        if((adjacency.get(i)) != null && (adjacency.get(i).size() > 0)) {
          onStack.clear(i);
          blockers.put(i, new ArrayList<Integer>());
        }
      }

      // Search for cycles from each node in the current strongly connected component starting with the node with the
      // lowest id.
      search(start, start, adjacency);
    }

    return cycles;
  }


  /**
   * Finds cycles using a <i>depth-first search</i> algorithm.
   *
   * @param node the node to search for cycles
   * @param start the starting point for the depth-first search
   * @param adjacency the graph to search for cycles with this node
   * @return {@code true} if a cycle has been found; otherwise {@code false}
   */
  private boolean search(int node, int start, Map<Integer, List<Integer>> adjacency) {
    boolean found = false;
    path.add(node);
    onStack.set(node);

    for(int next : adjacency.get(node)) {
      if(next == start) {
        // Found a cycle that contains the starting point.
        ArrayList<Integer> cycle = new ArrayList<>(path);
        cycles.add(cycle);
        found = true;
      }
      else if(!onStack.get(next) && search(next, start, adjacency)) {
        found = true;
      }
    }

    // Unblock this node if a cycle runs through it; otherwise let each successor keep it blocked.
    if(found) {
      unblock(node);
    }
    else {
      for(int i : adjacency.get(node)) {
        if(blockers.get(i) == null) {
          blockers.put(i, new ArrayList<Integer>());
        }
        if(!blockers.get(i).contains(node)) {
          blockers.get(i).add(node);
        }
      }
    }

    path.remove(new Integer(node));

    return found;
  }


  /**
   * Unblocks any nodes that ({@code node}) is blocking from being included in the current path.
   *
   * @param node the node to unblock
   */
  private void unblock(int node) {
    onStack.clear(node);
    List<Integer> list = blockers.get(node);
    if(list == null) {return;}
    while(list.size() > 0) {
      Integer next = list.remove(0);
      if(onStack.get(next)) {
        unblock(next);
      }
    }
  }
}
