/*
 * Holds one catalogue element with its sub-elements, the elements it depends on, and lists of
 * handlers, categories, matchers and styles filled by package-level setters. The two-argument
 * constructor records a catalogue parent as a dependency rather than as a child. Children are
 * added only through addChild, and collectInto walks them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An element (a script or component) that values can cover, with the elements it depends on. */
public class Item4 {
    private final String name;
    private final String label;
    /**
     * Public and overwritten by setIndex, so it holds either the constructed weight or a later
     * index.
     */
    public int weight;
    private final List<Item4> children = new ArrayList<>();
    /**
     * Insertion-ordered, and a repeated element is kept once.
     */
    private final Set<Item4> dependencies = new LinkedHashSet<>();
    private final List<ResourceKey> handlers = new ArrayList<>();
    private final List<Category3> categories = new ArrayList<>();
    private final List<RuleMatcher> matchers = new ArrayList<>();
    private final List<StyleHint> styles = new ArrayList<>();
    private String text;
    private boolean enabled = true;
    private boolean marked;

    Item4(String name, String label, int weight) {
        this.name = name;
        this.label = label;
        this.weight = weight;
    }

    /** A dependency read from the catalogue, below {@code parent} (null at the top). */
    Item4(Item4 parent, String name, String label) {
        this(name, label, 0);
        // At the top of the catalogue the parent is null, and no dependency is recorded.
        if (parent != null) {
            dependencies.add(parent);
        }
    }

    void setText(String text) {
        this.text = text;
    }

    void setIndex(int index) {
        this.weight = index;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void addHandler(ResourceKey handler) {
        handlers.add(handler);
    }

    void addCategory(Category3 category) {
        // Categories and styles are de-duplicated by equals; handlers and matchers accept repeats.
        if (!categories.contains(category)) {
            categories.add(category);
        }
    }

    void addMatcher(RuleMatcher matcher) {
        matchers.add(matcher);
    }

    void addStyle(StyleHint style) {
        if (!styles.contains(style)) {
            styles.add(style);
        }
    }

    void mark() {
        marked = true;
    }

    void addChild(Item4 child) {
        children.add(child);
    }

    /** Adds this element and all below it to {@code list}, depth first. */
    void collectInto(List<Item4> list) {
        // Pre-order: an element comes before its children, so for A with children B and C, where B
        // has D, the list gets A, B, D, C.
        list.add(this);
        for (Item4 child : children) {
            child.collectInto(list);
        }
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label != null ? label : name;
    }

    public List<Item4> getChildren() {
        return children;
    }

    public Set<Item4> getDependencies() {
        return dependencies;
    }

    @Override
    public String toString() {
        return String.valueOf(getLabel());
    }
}
