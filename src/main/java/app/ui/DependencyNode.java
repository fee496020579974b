/*
 * Wraps a Collapsible or a ProjectNode as a graph node, flattening the target's nested
 * ProjectNodes into a list of leaf children at construction. Dependencies are computed on demand
 * from a DiagramModel: each leaf's outgoing link targets are mapped back to DependencyNodes to
 * form the direct set, and the transitive set is the union of the direct sets reached through
 * them. Both sets are cached until reset() clears them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DependencyNode {

    private final Session owner;
    private final Object target;
    private final List<ProjectNode> children = new ArrayList<ProjectNode>();
    private Set<DependencyNode> directDeps;
    private Set<DependencyNode> allDeps;

    public DependencyNode() {
        this.owner = null;
        this.target = null;
    }

    public DependencyNode(Collapsible target) {
        this.owner = target.getProject();
        this.target = target;
        addChildren(target.getItems());
    }

    public DependencyNode(ProjectNode target) {
        this.owner = target.context;
        this.target = target;
        if (target.hasOwnChildren()) {
            addChildren(target.getChildren());
        }
    }

    /**
     * Recursive flattening: a node with its own children is replaced by its descendants and only
     * leaves are kept, so A holding leaf B and compound C with D and E yields [B, D, E].
     */
    private void addChildren(List<ProjectNode> nodes) {
        for (ProjectNode node : nodes) {
            if (node.hasOwnChildren()) {
                addChildren(node.getChildren());
            } else {
                children.add(node);
            }
        }
    }

    boolean isProjectNodeTarget() {
        return this.target instanceof ProjectNode;
    }

    boolean isCompound() {
        return this.target instanceof ProjectNode
                && ((ProjectNode) target).hasOwnChildren();
    }

    public Object getTarget() {
        return this.target;
    }

    @Override
    public String toString() {
        if (target instanceof Collapsible) {
            return ((Collapsible) target).getName();
        } else if (target instanceof ProjectNode) {
            return ((ProjectNode) target).getSimpleName();
        }
        return target.toString();
    }

    /**
     * @return the owner
     */
    public Session getOwner() {
        return owner;
    }

    /**
     * @return the tag target
     */
    public Collapsible getTagTarget() {
        if (target instanceof Collapsible) {
            return (Collapsible) target;
        } else if (target instanceof ProjectNode) {
            return ((ProjectNode) target).getOwner();
        }
        return null;
    }

    public String describe() {
        if (target instanceof Collapsible) {
            return (((Collapsible) target)).toString();
        } else if (target instanceof ProjectNode) {
            return (((ProjectNode) target)).toString();
        }
        return null;
    }

    /**
     * @return the children
     */
    public List<ProjectNode> getChildren() {
        return children;
    }

    /**
     * Leaves the cached dependency sets untouched; call reset() so the next query recomputes them.
     */
    public void removeChild(ProjectNode node) {
        children.remove(node);
    }

    public void reset() {
        this.directDeps = null;
        this.allDeps = null;
    }

    /**
     * @return the direct dependencies
     */
    public Set<DependencyNode> getDirectDeps(DiagramModel diagram) {
        if (directDeps == null) {
            directDeps = new HashSet<DependencyNode>();
            // A ProjectNode target with no leaf children stands for itself, so its own links are
            // used; a Collapsible with no items yields no dependencies.
            if (children.isEmpty() && target instanceof ProjectNode) {
                collectDeps((ProjectNode) target, diagram);
            }
            for (ProjectNode fld : children) {
                collectDeps(fld, diagram);
            }
        }
        return directDeps;
    }

    /**
     * Tries the diagram's port index first and falls back to nodeFor; targets with no node are
     * skipped, as are links resolving back to this node, such as two leaves of the same target
     * linking each other. It adds into directDeps, so it may only run after getDirectDeps has
     * created that set.
     */
    private void collectDeps(ProjectNode target, DiagramModel diagram) {
        for (ProjectNode linkTarget : target.getOutgoingLinks().keySet()) {
            DependencyNode node = diagram.getPortIndex().get(linkTarget);
            if (node == null) {
                node = diagram.nodeFor(linkTarget);
            }
            if (node == null) {
                continue;
            }
            if (node == this) {
                continue;
            }
            directDeps.add(node);
        }
    }

    /**
     * @return the allDeps
     */
    public Set<DependencyNode> getAllDeps(DiagramModel diagram) {
        // allDeps is assigned before recursing, so a cycle back to this node returns the set still
        // being filled instead of recursing without end.
        if (allDeps == null) {
            allDeps = new HashSet<DependencyNode>();
            allDeps.addAll(getDirectDeps(diagram));
            for (DependencyNode immDep : directDeps) {
                allDeps.addAll(immDep.getAllDeps(diagram));
            }
        }
        return allDeps;
    }
}
