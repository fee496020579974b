/*
 * Keeps each dependency link twice, once under its source in outgoing and once under its target in
 * incoming, so the links from or to a node are found without a scan. Every change to the links
 * drops the cached coupling analyzer, and getCouplingAnalyzer builds it again from the session on
 * the next call. describeLink walks the outgoing links breadth first to find the cycle that a new
 * link would close. writeTo writes each link out as nested elements.
 */
package app.ui;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The dependency links between the assets of a session, indexed from both ends. */
public class DependencyGraph {
    private final Session session;
    /**
     * This map keeps insertion order, so writeTo emits links grouped by source, in the order the
     * sources first got a link.
     */
    private final Map<ProjectNode, Map<ProjectNode, Connector>> outgoing = new LinkedHashMap<>();
    private final Map<ProjectNode, Map<ProjectNode, Connector>> incoming = new HashMap<>();
    private CouplingAnalyzer analyzer;

    public DependencyGraph(Session session) {
        this.session = session;
    }

    public void addLink(Connector link) {
        analyzer = null;
        ProjectNode source = link.getSource();
        ProjectNode target = link.getTarget();
        // A second link between the same two nodes replaces the first one in both maps.
        outgoing.computeIfAbsent(source, k -> new LinkedHashMap<>()).put(target, link);
        incoming.computeIfAbsent(target, k -> new LinkedHashMap<>()).put(source, link);
    }

    public void removeLink(ProjectNode source, ProjectNode target) {
        analyzer = null;
        Map<ProjectNode, Connector> out = outgoing.get(source);
        // An inner map left empty is dropped, so outgoing keeps only nodes that still have links.
        if (out != null && out.remove(target) != null && out.isEmpty()) {
            outgoing.remove(source);
        }
        Map<ProjectNode, Connector> in = incoming.get(target);
        if (in != null && in.remove(source) != null && in.isEmpty()) {
            incoming.remove(target);
        }
    }

    public Connector getLink(ProjectNode source, ProjectNode target) {
        Map<ProjectNode, Connector> out = outgoing.get(source);
        return out == null ? null : out.get(target);
    }

    /** Removes the node and every link from or to it. */
    public void removeNode(ProjectNode node) {
        analyzer = null;
        Map<ProjectNode, Connector> out = outgoing.remove(node);
        if (out != null) {
            // Each outgoing link also sits in the far end's incoming map, and this loop takes the
            // node out of those maps. The second loop does the same for links that point into the
            // node.
            for (ProjectNode target : out.keySet()) {
                Map<ProjectNode, Connector> in = incoming.get(target);
                if (in != null) {
                    in.remove(node);
                }
            }
        }
        Map<ProjectNode, Connector> in = incoming.remove(node);
        if (in != null) {
            for (ProjectNode source : in.keySet()) {
                Map<ProjectNode, Connector> o = outgoing.get(source);
                if (o != null) {
                    o.remove(node);
                }
            }
        }
    }

    public Map<ProjectNode, Connector> getIncomingLinks(ProjectNode node) {
        Map<ProjectNode, Connector> in = incoming.get(node);
        // Returns a read-only view of the live map, so later changes to the links show through it.
        // A node with no links gets an empty map.
        return in == null ? Collections.emptyMap() : Collections.unmodifiableMap(in);
    }

    public Map<ProjectNode, Connector> getOutgoingLinks(ProjectNode node) {
        Map<ProjectNode, Connector> out = outgoing.get(node);
        return out == null ? Collections.emptyMap() : Collections.unmodifiableMap(out);
    }

    public CouplingAnalyzer getCouplingAnalyzer() {
        if (analyzer == null) {
            analyzer = new CouplingAnalyzer(session);
        }
        return analyzer;
    }

    /** Drops what was derived from the links, to be worked out again when next asked for. */
    public void invalidate() {
        analyzer = null;
    }

    /** The cycle a new link from source to target would close, as the path of its nodes; "" if none. */
    public String describeLink(ProjectNode source, ProjectNode target) {
        if (source == null || target == null) {
            return "";
        }
        // Maps each reached node to the node it was reached from. The target maps to null, which
        // ends the walk back along the path.
        Map<ProjectNode, ProjectNode> reachedFrom = new HashMap<>();
        Deque<ProjectNode> queue = new ArrayDeque<>();
        reachedFrom.put(target, null);
        queue.add(target);
        while (!queue.isEmpty()) {
            ProjectNode node = queue.poll();
            // Example: with links B -> C and C -> A, a new link A -> B reaches A through C. The
            // walk back gives B, C, A, and adding the source in front gives A -> B -> C -> A. If
            // source and target are the same node, the result is A -> A.
            if (node == source) {
                Deque<String> path = new ArrayDeque<>();
                for (ProjectNode n = node; n != null; n = reachedFrom.get(n)) {
                    path.addFirst(n.getLabel());
                }
                path.addFirst(source.getLabel());
                return String.join(" -> ", path);
            }
            for (ProjectNode next : getOutgoingLinks(node).keySet()) {
                if (!reachedFrom.containsKey(next)) {
                    reachedFrom.put(next, node);
                    queue.add(next);
                }
            }
        }
        return "";
    }

    public String describeConflict(ProjectNode source, ProjectNode target) {
        return describeLink(source, target);
    }

    public void writeTo(StreamingXmlWriter writer, boolean full) {
        for (Map<ProjectNode, Connector> out : outgoing.values()) {
            for (Connector link : out.values()) {
                writer.startElement(ConfigLoader.strings[38]);
                writer.writeAttribute(ConfigLoader.strings[7], link.getSource().getLabel());
                writer.startElement(ConfigLoader.strings[66]);
                writer.writeAttribute(ConfigLoader.strings[66], link.getTarget().getLabel());
                if (full && link.getNote() != null) {
                    writer.writeAttribute("", link.getNote());
                }
                writer.writeText(String.valueOf(link.getLevel()));
                writer.endElement();
                writer.endElement();
            }
        }
    }
}
