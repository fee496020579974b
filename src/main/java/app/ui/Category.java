package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A node of the dimension tree: a named list of assumption items with sub-categories. */
public class Category {
    private String name;
    private String label;
    private final List<Category> children = new ArrayList<>();
    private final List<Item3> items = new ArrayList<>();
    private boolean visible = true;

    /** Element and attribute names of its section of the project file (hidden). */
    private static final String[] strings = new String[4];

    public Category() {
    }

    /** Reads the items and sub-categories of its section of the project file. */
    public void load(Node root) {
        Node section = root.findElement(strings[0]);
        if (section != null) {
            read(section);
        }
    }

    private void read(Node section) {
        for (Node child : section.getElementsByName(strings[1])) {
            Item3 item = Item3.parse(child.getAttr(strings[2]));
            if (item != null && !items.contains(item)) {
                items.add(item);
            }
        }
        for (Node child : section.getElementsByName(strings[3])) {
            Category sub = new Category();
            sub.name = child.getAttr(strings[2]);
            sub.label = child.getValue();
            sub.read(child);
            children.add(sub);
        }
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label != null ? label : name;
    }

    public List<Category> getChildren() {
        return children;
    }

    public List<Item3> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAssumptions(Collection<Item3> assumptions) {
        items.clear();
        items.addAll(assumptions);
    }

    /** The margin used where an entry names none: the first item, or the general default. */
    public Item3 getDefaultMargin() {
        return items.isEmpty() ? Item3.DEFAULT : items.get(0);
    }

    @Override
    public String toString() {
        return String.valueOf(getLabel());
    }
}
