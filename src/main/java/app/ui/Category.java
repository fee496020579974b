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

    public Category() {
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
