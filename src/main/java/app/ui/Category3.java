package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A property category: a named node of the property tree, with its matchers, style hints and tags. */
public class Category3 implements FillSpec {

    private static int count;

    public static final Category3 DEFAULT = new Category3("", "", null);

    private final int index = count++;
    private final String name;
    private String label;
    private String description;
    private final Category3 parent;
    private final List<Category3> children = new ArrayList<>();
    private final List<Object> matchers = new ArrayList<>();
    private final List<Object> styles = new ArrayList<>();
    private final Set<String> tags = new LinkedHashSet<>();
    private boolean implicit;
    private boolean finished;

    public Category3(String name, String label, Category3 parent) {
        this.name = name;
        this.label = label;
        this.parent = parent;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public void addChild(Category3 child) {
        if (child != null && !children.contains(child)) {
            children.add(child);
        }
    }

    public void addTag(String tag) {
        if (tag != null && !tag.isEmpty()) {
            tags.add(tag);
        }
    }

    /** Adds this category and all below it, parents first. */
    public void collectInto(List<Category3> list) {
        list.add(this);
        for (Category3 child : children) {
            child.collectInto(list);
        }
    }

    /** True if {@code other} is this category or lies below it. */
    public boolean covers(Category3 other) {
        for (Category3 c = other; c != null; c = c.parent) {
            if (c == this) {
                return true;
            }
        }
        return false;
    }

    public void finish() {
        finished = true;
    }

    /** Marks a category that was created only because a child named it as its parent. */
    public void markImplicit() {
        implicit = true;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label != null && !label.isEmpty() ? label : name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDisplayName() {
        return getLabel();
    }

    public String getText() {
        return getLabel();
    }

    public String getValue() {
        return name;
    }

    /** A category is filled from itself. */
    public Category3 getCategory() {
        return this;
    }

    public String toText() {
        return parent == null || parent == DEFAULT ? getLabel() : parent.toText() + " / " + getLabel();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    /** True if the flags hold this category or one above it. */
    public boolean matchesFlags(BitSet flags) {
        for (Category3 c = this; c != null; c = c.parent) {
            if (flags.get(c.index)) {
                return true;
            }
        }
        return false;
    }

    public Category3 getParent() {
        return parent;
    }

    public List<Category3> getChildren() {
        return children;
    }

    public List<Object> getMatchers() {
        return matchers;
    }

    public List<Object> getStyles() {
        return styles;
    }

    /** The locations the category is tagged for. */
    public List<String> getEntries() {
        return new ArrayList<>(tags);
    }

    public boolean isGroup() {
        return !children.isEmpty();
    }

    public boolean isPrimary() {
        return parent == null;
    }

    public boolean isHidden() {
        return implicit && !finished;
    }

    public boolean isActive() {
        return !isHidden();
    }

    /** A category given in the catalogue itself (not implied) cannot be changed by a project. */
    public boolean isFixed() {
        return finished && !implicit;
    }

    public boolean isAllowedInPlus() {
        return parent == null || !tags.isEmpty();
    }

    @Override
    public String toString() {
        return String.valueOf(getLabel());
    }
}
