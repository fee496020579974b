package app.ui;

import java.util.List;
import java.util.Map;

/**
 * A part of the graph to search for cycles, together with the node from which the search starts.
 */
class SearchFrame {

  /**
   * The adjacency list for the frame.
   */
  private Map<Integer, List<Integer>> adjacency;

  /**
   * The index of the node from which the search starts.
   */
  private int nextIndex;


  /**
   * Constructs a search frame using the specified adjacency list (as a map) and node index.
   *
   * @param adjacency the adjacency list for the frame
   * @param nextIndex the index of the node from which the search starts
   */
  SearchFrame(Map<Integer, List<Integer>> adjacency, int nextIndex) {
    this.adjacency = adjacency;
    this.nextIndex = nextIndex;
  }


  /**
   * Returns the adjacency list.
   *
   * @return the adjacency list
   */
  Map<Integer, List<Integer>> getAdjacency() {
    return adjacency;
  }


  /**
   * Returns the index of the node from which the search starts.
   *
   * @return the index of the node from which the search starts
   */
  int getNextIndex() {
    return nextIndex;
  }
}
