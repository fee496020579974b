package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A working copy of the values that project nodes give to items; {@link #save()} writes it back. */
public class ItemRepository {
    private final Session session;
    private final Map<ProjectNode, Map<Item3, Constraint>> pending = new HashMap<>();

    public ItemRepository(Session session) {
        this.session = session;
    }

    private List<ProjectNode> elements() {
        ElementRegistry registry = session.getRegistry();
        return registry == null ? new ArrayList<>() : registry.getElements();
    }

    public List<ProjectNode> getTopLevelNodes() {
        List<ProjectNode> result = new ArrayList<>();
        for (ProjectNode node : elements()) {
            if (node.getParent() == null) {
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
            if (getValueFor(node, item) != null) {
                n++;
            }
        }
        return Integer.valueOf(n);
    }

    public void save() {
        for (Map.Entry<ProjectNode, Map<Item3, Constraint>> e : pending.entrySet()) {
            for (Map.Entry<Item3, Constraint> v : e.getValue().entrySet()) {
                e.getKey().putMember(v.getKey(), v.getValue());
            }
        }
        pending.clear();
    }
}
