package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A modifier of the values of a group: a percentage applied to the categories it targets (all when
 * it names none). Modifiers form a tree; the members of an exclusive group replace one another.
 */
public class Component2 {
    private final String id;
    private final String name;
    private final String description;
    private final int percent;
    private final boolean exclusive;
    private final Component2 parent;
    private final List<Component2> children = new ArrayList<Component2>();
    private final List<Category3> targets = new ArrayList<Category3>();

    public Component2(String id, String name, String description, int percent, boolean exclusive, Component2 parent) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.percent = percent;
        this.exclusive = exclusive;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public void addTarget(Category3 category) {
        targets.add(category);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPercent() {
        return percent;
    }

    public Component2 getParent() {
        return parent;
    }

    public List<Component2> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** The group this modifier belongs to: its parent, or itself at the top. */
    public Component2 spec() {
        return parent == null ? this : parent;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    /** The modifiers that replace one another within this group. */
    public List<Component2> exclusions() {
        return children;
    }

    public boolean matches(Category3 category) {
        if (targets.isEmpty()) {
            return true;
        }
        for (Category3 target : targets) {
            if (target == category || target.covers(category)) {
                return true;
            }
        }
        return false;
    }

    public boolean appliesTo(int index) {
        if (targets.isEmpty()) {
            return true;
        }
        for (Category3 target : targets) {
            if (target.getIndex() == index) {
                return true;
            }
        }
        return false;
    }
}
