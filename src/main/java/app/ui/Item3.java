/*
 * Keeps a static registry of assumption items by code, in creation order, and links each new item
 * under its parent, so the items form a tree. Non-empty codes not yet taken are registered, which
 * lets parse, fromName and getIndex find them. merge keeps the heavier of two items, and the
 * active flag is inherited down the tree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An assumption (margin) item: a coded, weighted entry of the assumption hierarchy. */
public class Item3 {

    /**
     * Declared before the constants so the map exists when their constructors run; the
     * LinkedHashMap keeps creation order, which getIndex relies on.
     */
    private static final Map<String, Item3> byName = new LinkedHashMap<>();

    /**
     * NONE and EMPTY have empty codes, so neither is registered: parse never returns them and
     * their getIndex is -1.
     */
    public static final Item3 NONE = new Item3("", null, 0);
    public static final Item3 EMPTY = new Item3("", null, 0);
    public static final Item3 DEFAULT = new Item3("*", null, 1);
    public static final Item3 ALL = new Item3("**", null, Integer.MAX_VALUE);

    private final String name;
    private final Item3 parent;
    private final List<Item3> children = new ArrayList<>();
    private final int weight;
    private String title;
    private String description;
    private boolean checked;
    private boolean active = true;
    private boolean visible = true;

    Item3(String name, Item3 parent, int weight) {
        this.name = name;
        this.parent = parent;
        this.weight = weight;
        if (parent != null) {
            parent.children.add(this);
        }
        // The first item with a given code keeps it; a later item with the same code is still
        // linked into the tree, but parse returns the first.
        if (name != null && !name.isEmpty() && !byName.containsKey(name)) {
            byName.put(name, this);
        }
    }

    /** The item with the given code, or null when no item has it. */
    public static Item3 parse(String code) {
        if (code == null) {
            return null;
        }
        return byName.get(code.trim());
    }

    public static Item3 fromName(String name) {
        Item3 item = parse(name);
        return item != null ? item : NONE;
    }

    /** Of two margins, the one that weighs more; a missing one gives way to the other. */
    public static Item3 merge(Item3 a, Item3 b) {
        if (a == null || a == NONE || a == EMPTY) {
            return b;
        }
        if (b == null || b == NONE || b == EMPTY) {
            return a;
        }
        // Ties keep a: with weights 1 and 1 the result is a, with 1 and 3 it is b.
        return b.weight > a.weight ? b : a;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title != null ? title : name;
    }

    public String getLabel() {
        return getTitle();
    }

    public String getDescription() {
        return description;
    }

    public String getAttributes() {
        return description != null ? getTitle() + " " + description : getTitle();
    }

    public int getIndex() {
        int i = 0;
        // Linear scan of the registry, so the index counts registered items only, in the order
        // they were created.
        for (Item3 item : byName.values()) {
            if (item == this) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public int getWeight() {
        return weight;
    }

    public Double getValue() {
        return Double.valueOf(weight);
    }

    public int getCount() {
        if (this == NONE || this == EMPTY) {
            return 0;
        }
        // A leaf counts as 1 and a node with three children as 3; grandchildren are not counted.
        return children.isEmpty() ? 1 : children.size();
    }


    public Item3 getVisibleParent() {
        Item3 p = parent;
        // Hidden ancestors are skipped, so the result is the nearest visible one, or null when
        // there is none.
        while (p != null && !p.isVisible()) {
            p = p.parent;
        }
        return p;
    }

    public boolean isActive() {
        // Recurses up the chain, so deactivating any ancestor makes every item below it inactive.
        return active && (parent == null || parent.isActive());
    }

    public boolean isEnabled() {
        return isActive();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return String.valueOf(getTitle());
    }
}
