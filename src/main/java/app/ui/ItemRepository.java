/*
 * Buffers edits to project nodes' item values, key constraints, aspect constraints and categories
 * in per-node maps, and reads through them so unsaved edits take precedence over what the nodes
 * store. save pushes item values, key constraints and aspect constraints onto the nodes, and only
 * the item-value buffer is cleared afterwards. Nodes come from the session's registry, and group
 * membership comes from the session's filter listener.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A working copy of the values that project nodes give to items; {@link #save()} writes it back. */
public class ItemRepository {
    private final Session session;
    /**
     * Unordered, unlike the other buffers, whose insertion order getNodes follows.
     */
    private final Map<ProjectNode, Map<Item3, Constraint>> pending = new HashMap<>();
    private final Map<ProjectNode, Map<ResourceKey, Constraint>> keyValues = new LinkedHashMap<>();
    private final Map<ProjectNode, Map<Aspect, Constraint>> aspectValues = new LinkedHashMap<>();
    private final Map<ProjectNode, List<Category>> categories = new LinkedHashMap<>();

    public ItemRepository(Session session) {
        this.session = session;
    }

    private List<ProjectNode> elements() {
        ElementRegistry registry = session.getRegistry();
        // A session without a registry yields an empty list, so every query below returns empty or
        // zero.
        return registry == null ? new ArrayList<>() : registry.getElements();
    }

    public List<ProjectNode> getTopLevelNodes() {
        List<ProjectNode> result = new ArrayList<>();
        for (ProjectNode node : elements()) {
            // Keeps nodes at depth zero or one: roots and the direct children of a root.
            if (node.getParent() == null || node.getParent().getParent() == null) {
                result.add(node);
            }
        }
        return result;
    }

    public List<Group> getGroups() {
        return session.getKeySources();
    }

    /** The modules a project node belongs to. */
    public List<Group> getGroupsOf(ProjectNode node) {
        List<Group> result = new ArrayList<>();
        // A node maps to at most one group, so the list has zero or one entry.
        Group module = session.getFilterListener(node);
        if (module != null) {
            result.add(module);
        }
        return result;
    }

    public List<ProjectNode> getProjectsOf(Group group) {
        List<ProjectNode> result = new ArrayList<>();
        for (ProjectNode node : elements()) {
            if (session.getFilterListener(node) == group) {
                result.add(node);
            }
        }
        return result;
    }

    public Constraint getValueFor(ProjectNode node, Item3 item) {
        Map<Item3, Constraint> values = pending.get(node);
        // Uses containsKey rather than a null check, so an edit that set null overrides the node's
        // stored value.
        if (values != null && values.containsKey(item)) {
            return values.get(item);
        }
        return node.getMemberValue(item);
    }

    public Constraint findConstraint(ProjectNode node, Item3 item) {
        return getValueFor(node, item);
    }

    public void setValueFor(ProjectNode node, Item3 item, Constraint value) {
        pending.computeIfAbsent(node, k -> new HashMap<>()).put(item, value);
    }

    public Object resolve(Group group, ResourceKey key) {
        return group.getKeyValue(key);
    }

    /** How many project nodes give the item a value. */
    public Object resolve(Item3 item) {
        int n = 0;
        for (ProjectNode node : elements()) {
            // Goes through getValueFor, so unsaved edits count: with two nodes, one storing a
            // value and one given a pending value for the item, the result is 2.
            if (getValueFor(node, item) != null) {
                n++;
            }
        }
        return Integer.valueOf(n);
    }

    public Session getSession() {
        return session;
    }

    /** The nodes this repository gives values or categories to, in the order they were first given. */
    public List<ProjectNode> getNodes() {
        // Nodes that only have pending item values are not listed here.
        Set<ProjectNode> nodes = new LinkedHashSet<>(keyValues.keySet());
        nodes.addAll(aspectValues.keySet());
        nodes.addAll(categories.keySet());
        return new ArrayList<>(nodes);
    }

    public void setKeyConstraint(ProjectNode node, ResourceKey key, Constraint value) {
        keyValues.computeIfAbsent(node, k -> new HashMap<>()).put(key, value);
    }

    public boolean hasKeyConstraint(ProjectNode node, ResourceKey key) {
        Map<ResourceKey, Constraint> values = keyValues.get(node);
        // A key mapped to null counts as absent.
        return values != null && values.get(key) != null;
    }

    public Constraint getAspectConstraint(ProjectNode node, Aspect aspect) {
        Map<Aspect, Constraint> values = aspectValues.get(node);
        if (values != null && values.containsKey(aspect)) {
            return values.get(aspect);
        }
        return node.getAspectConstraint(aspect);
    }

    public void setAspectConstraint(ProjectNode node, Aspect aspect, Constraint value) {
        aspectValues.computeIfAbsent(node, k -> new HashMap<>()).put(aspect, value);
    }

    public void addCategory(ProjectNode node, Category category) {
        List<Category> list = categories.computeIfAbsent(node, k -> new ArrayList<>());
        if (!list.contains(category)) {
            list.add(category);
        }
    }

    public List<Category> getCategories(ProjectNode node) {
        List<Category> list = categories.get(node);
        // The stored list is returned live; a node without categories gets a fresh empty list that
        // is not kept.
        return list == null ? new ArrayList<>() : list;
    }

    public void save() {
        for (Map.Entry<ProjectNode, Map<Item3, Constraint>> e : pending.entrySet()) {
            for (Map.Entry<Item3, Constraint> v : e.getValue().entrySet()) {
                e.getKey().putMember(v.getKey(), v.getValue());
            }
        }
        // Cleared so the next read falls back to the node; the key and aspect buffers are kept and
        // are written again by a later save.
        pending.clear();
        for (Map.Entry<ProjectNode, Map<ResourceKey, Constraint>> e : keyValues.entrySet()) {
            for (Map.Entry<ResourceKey, Constraint> v : e.getValue().entrySet()) {
                e.getKey().setValue(v.getKey(), v.getValue());
            }
        }
        for (Map.Entry<ProjectNode, Map<Aspect, Constraint>> e : aspectValues.entrySet()) {
            for (Map.Entry<Aspect, Constraint> v : e.getValue().entrySet()) {
                e.getKey().setAspectConstraint(v.getKey(), v.getValue());
            }
        }
    }
}
