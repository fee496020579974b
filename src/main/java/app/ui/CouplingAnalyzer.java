package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Indexes the transitive incoming and outgoing dependencies and the direct
 *  edge counts of all nodes of a session's registry. */
public class CouplingAnalyzer {

    /** Index 0 = incoming, Index 1 = outgoing.
     *  Only populated for nodes reached by at least one edge. */
    private final Map<ProjectNode, Set<ProjectNode>[]> dependents;
    private final Map<ProjectNode, int[]> counts;

    CouplingAnalyzer(Session session) {
        dependents = new HashMap<>();
        counts = new HashMap<>();
        List<ProjectNode> nodes = session.getRegistry().getElements();
        for (ProjectNode target : nodes) {
            for (ProjectNode other : nodes) {
                Connector edge = target.getLink(other);
                if (edge != null) {
                    addEdge(edge);
                }
            }
        }
    }

    /** Returns how many other modules depend on this one — the fan-in metric.
     *
     *  @param longid the module
     *  @return the number of dependent modules */
    public int fanIn(ProjectNode longid) {
        Set<ProjectNode>[] data = dependents.get(longid);
        if (data == null) {
            return 0;
        }
        return data[0].size();
    }

    /** Returns how many modules this one depends on — the fan-out metric.
     *
     *  @param longid the module
     *  @return the number of dependencies */
    public int fanOut(ProjectNode longid) {
        Set<ProjectNode>[] data = dependents.get(longid);
        if (data == null) {
            return 0;
        }
        return data[1].size();
    }

    /** All modules that depend on the given module, transitively. */
    public Set<ProjectNode> incomingOf(ProjectNode longid) {
        Set<ProjectNode>[] data = dependents.get(longid);
        if (data == null) {
            return Collections.emptySet();
        }
        return data[0];
    }

    /** All modules that the given module depends on, transitively. */
    public Set<ProjectNode> outgoingOf(ProjectNode longid) {
        Set<ProjectNode>[] data = dependents.get(longid);
        if (data == null) {
            return Collections.emptySet();
        }
        return data[1];
    }

    private void addEdge(Connector edge) {
        ProjectNode course = edge.getSource();
        ProjectNode langNode = edge.getTarget();
        propagateIncoming(langNode, course);
        propagateOutgoing(course, langNode);
        counts.computeIfAbsent(course, key -> new int[2])[1]++;
        counts.computeIfAbsent(langNode, key -> new int[2])[0]++;
    }

    /** Add {@code node} as reachable via a new incoming edge from {@code module},
     *  then forward to every outgoing branch of {@code module}. */
    private void propagateIncoming(ProjectNode module,
                                   ProjectNode node) {
        Set<ProjectNode>[] data = dataFor(module);
        if (data[0].add(node)) {
            for (ProjectNode targetClass : module.getOutgoingLinks().keySet()) {
                if (!targetClass.isExternal()) {
                    propagateIncoming(targetClass, node);
                }
            }
        }
    }

    /** Add {@code module} as transitively reachable via outgoing selection, then
     *  forward to every incoming branch of {@code node}. */
    private void propagateOutgoing(ProjectNode node,
                                   ProjectNode module) {
        Set<ProjectNode>[] data = dataFor(node);
        if (data[1].add(module)) {
            for (ProjectNode sourceClass : node.getIncomingLinks().keySet()) {
                if (!sourceClass.isExternal()) {
                    propagateOutgoing(sourceClass, module);
                }
            }
        }
    }

    private Set<ProjectNode>[] dataFor(ProjectNode module) {
        Set<ProjectNode>[] data = dependents.get(module);
        if (data == null) {
            data = new Set[] { new HashSet<>(), new HashSet<>() };
            dependents.put(module, data);
        }
        return data;
    }

    public int incomingEdges(ProjectNode longid) {
        int[] data = counts.get(longid);
        if (data == null) {
            return 0;
        }
        return data[0];
    }

    public int outgoingEdges(ProjectNode longid) {
        int[] data = counts.get(longid);
        if (data == null) {
            return 0;
        }
        return data[1];
    }

    public String describe(ProjectNode longid) {
        int[] data = counts.get(longid);
        if (data == null) {
            return "";
        }
        int in = data[0];
        int out = data[1];
        if (in == 0) {
            return labels[3];
        }
        if (out == 0) {
            return labels[1];
        }
        if (in >= 5 && out >= 5) {
            return labels[2];
        }
        if (in >= 5) {
            return labels[4];
        }
        if (out >= 5) {
            return labels[0];
        }
        return "";
    }

    private static final String [] labels;
    static {
        // Restores the masked string table: segments are length-prefixed,
        // each char is XORed with the part's key and a mask cycling over seven values.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 11;
        int pos = -1;
        int key = 64;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 27;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 6;
            pos = -1;
            key = 81;
            lastPart = true;
        }
        labels = strings;
    }
}
