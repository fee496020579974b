package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An element (a script or component) that values can cover, with the elements it depends on. */
public class Item4 {
    private final String name;
    private final String label;
    public int weight;
    private final List<Item4> children = new ArrayList<>();
    private final Set<Item4> dependencies = new LinkedHashSet<>();

    Item4(String name, String label, int weight) {
        this.name = name;
        this.label = label;
        this.weight = weight;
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
