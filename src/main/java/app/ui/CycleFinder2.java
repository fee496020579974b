package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/** Detects the first strongly connected component (SCC) in a directed
 *  graph using Tarjan's algorithm. */
class CycleFinder2 {

    private final int nodeCount;
    private Map<Integer, List<Integer>> successors;
    private Map<Integer, List<Integer>> subgraph = null;
    private BitSet visited = null;
    private Stack<Integer> stack = null;
    private int[] lowLink = null;
    private int[] index = null;
    private int counter = 0;
    private List<List<Integer>> components = null;

    CycleFinder2(int nodeCount, Map<Integer, List<Integer>> successors) {
        this.nodeCount = nodeCount;
        this.successors = successors;
    }

    /** Searches for the first SCC starting from node {@code startNode}.
     *
     *  <p>If node {@code startNode} itself is not part of a cycle, a
     *  recursive call with {@code startNode+1} is performed.
     *
     *  @param startNode find cycle starting from this node
     *  @return first SCC found or {@code null} if no more components were found
     */
    SearchFrame findCycle(int startNode) {
        visited = new BitSet();
        lowLink = new int[nodeCount];
        index = new int[nodeCount];
        stack = new Stack<Integer>();
        components = new ArrayList<List<Integer>>();

        buildSubgraph(startNode);

        for (int i = startNode; i < nodeCount; i++) {
            if (!visited.get(i)) {
                strongConnect(i);

                // Retrieve the component that contains the lowest node.
                List<Integer> firstComponent = findLowestComponent();

                // If the found component doesn't involve the current start index,
                // we try again with startNode+1.
                if (firstComponent != null && !firstComponent.contains(startNode) && !firstComponent.contains(startNode + 1))
                    return findCycle(startNode + 1);

                Map<Integer, List<Integer>>  componentEdgeMap = restrictEdges(firstComponent);

                if (componentEdgeMap != null) {
                    for (int k = 0; k < nodeCount; k++) {
                        if (componentEdgeMap.get(k) != null
                                && componentEdgeMap.get(k).size() > 0) {
                            return new SearchFrame(componentEdgeMap, k);
                        }
                    }
                }
            }
        }

        return null;
    }

    /** Removes everything that's not required for cycle detection. */
    private void buildSubgraph(int startNode) {
        subgraph = new HashMap<Integer, List<Integer>>();

        for (int i = startNode; i < nodeCount; i++) {
            try {
                List<Integer> successors = this.successors.get(i);
                if (successors == null || successors.isEmpty())
                    continue;

                List<Integer> sbSucc = new ArrayList<Integer>();
                for (int successor : successors) {
                    if (successor >= startNode)
                        sbSucc.add(successor);
                }

                if (sbSucc.size() > 0) {
                    this.subgraph.put(i, new ArrayList<Integer>());
                    for (int successor : sbSucc) {
                        this.subgraph.get(i).add(successor);
                    }
                }
            } catch (Exception e) {
                ErrorLog.error(errorMessage, (Throwable) e);
            }
        }
    }

    /** Returns the detected component that contains the lowest node. */
    private List<Integer> findLowestComponent() {
        int lowestFound = nodeCount;
        List<Integer> component = null;
        for (List<Integer> detected : components) {
            for (int i = 0; i < detected.size(); i++) {
                int node = detected.get(i);
                if (node < lowestFound) {
                    lowestFound = node;
                    component = detected;
                }
            }
        }

        return component;
    }

    /** Creates a map of edges restricted to a component.
     *
     *  <p>Only the subgraph edges whose both end nodes are in
     *  {@code component} are kept. The resulting successor lists are
     *  stored in a map for easy access.
     *
     *  @param component a component (list of node indices)
     *  @return restricted map */
    private Map<Integer, List<Integer>> restrictEdges(List<Integer> component) {
        Map<Integer, List<Integer>> componentEdgeMap = null;

        if (component != null) {
            componentEdgeMap = new HashMap<Integer, List<Integer>>();
            for (int i = 0; i < component.size(); i++) {
                int edgeStart = component.get(i);
                componentEdgeMap.put(edgeStart, new ArrayList<Integer>());
                for (int j = 0; j < subgraph.get(edgeStart).size(); j++) {
                    int edgeEnd = subgraph.get(edgeStart).get(j);
                    if (!component.contains(edgeEnd))
                        continue;
                    componentEdgeMap.get(edgeStart).add(edgeEnd);
                }
            }
        }

        return componentEdgeMap;
    }

    /** Main recursive function to find an SCC */
    private void strongConnect(int node) {
        counter++;
        lowLink[node] = counter;
        index[node] = counter;
        visited.set(node);
        stack.add(node);

        // Recurse on all successors
        List<Integer> listSgS = subgraph.get(node);
        if (listSgS != null) {
            for (Integer sgS : listSgS) {
                if (!visited.get(sgS)) {
                    strongConnect(sgS);
                    lowLink[node] = Math.min(lowLink[node], lowLink[sgS]);
                } else if (index[sgS] < index[node]
                        && stack.contains(sgS)) {
                    lowLink[node] = Math.min(lowLink[node], index[sgS]);
                }
            }
        }

        // If node is a root of an SCC
        if (lowLink[node] == index[node] && stack.size() > 0) {
            List<Integer> component = new ArrayList<Integer>();
            Integer n;
            do {
                n = stack.get(stack.size() - 1);
                stack.remove(stack.size() - 1);
                component.add(n);
            } while (index[n] > index[node]);
            if (component.size() > 1)
                components.add(component);
        }
    }

    private static final String errorMessage;
    static {
        // Restores the masked string: each char is XORed with the key and a mask cycling over seven values.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 85;
                break;
            case 1:
                mask = 41;
                break;
            case 2:
                mask = 31;
                break;
            case 3:
                mask = 95;
                break;
            case 4:
                mask = 11;
                break;
            case 5:
                mask = 108;
                break;
            default:
                mask = 119;
                break;
            }
            chars[i] = (char) (chars[i] ^ (55 ^ mask));
            i++;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }
}
