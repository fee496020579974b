/*
 * Keeps static, process-wide tables of property categories: a name map in registration order and
 * the list of parentless categories. load and loadSection fill these tables from document nodes,
 * and the lookup methods read them. A lookup goes by exact name, then by case-insensitive name or
 * by label. lookupBits turns a list of names into a set of category indexes that covers each named
 * subtree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The registry of property categories loaded from the catalogue, and of the dimension categories. */
public final class CategoryRegistry {

    /**
     * Root of the dimension tree, whose children categories() returns; it is separate from the
     * Category3 tables below.
     */
    public static final Category rootCategory = new Category();

    private static final Map<String, Category3> byName = new LinkedHashMap<>();
    private static final List<Category3> topLevel = new ArrayList<>();

    private CategoryRegistry() {
    }

    public static void register(Category3 category) {
        if (category == null || category.getName() == null) {
            return;
        }
        // A later category with the same name replaces the earlier one in the map. A parentless
        // earlier one still stays in topLevel.
        byName.put(category.getName(), category);
        if (category.getParent() == null && !topLevel.contains(category)) {
            topLevel.add(category);
        }
    }

    public static void unregister(Category3 category) {
        if (category == null) {
            return;
        }
        byName.remove(category.getName());
        topLevel.remove(category);
    }

    public static Category3 find(String name) {
        return name == null ? null : byName.get(name);
    }

    public static Category3 findByName(String name) {
        Category3 c = find(name);
        // An exact hit is returned at once. A null name also stops here, because the loop below
        // calls equalsIgnoreCase on the name.
        if (c != null || name == null) {
            return c;
        }
        for (Category3 each : byName.values()) {
            if (name.equalsIgnoreCase(each.getName())) {
                return each;
            }
        }
        return null;
    }

    public static Category3 lookupLabel(String label) {
        if (label == null) {
            return null;
        }
        // Labels are tried first, so a category whose label equals another category's name wins
        // over that category. For example, lookupLabel("Network") finds the category "net" if its
        // label is "Network".
        for (Category3 each : byName.values()) {
            if (label.equals(each.getLabel())) {
                return each;
            }
        }
        return find(label);
    }

    /** The indexes of the categories named in {@code names} (separated by commas or blanks), and all below them. */
    public static BitSet lookupBits(String names) {
        BitSet bits = new BitSet();
        if (names == null) {
            return bits;
        }
        // Splits on runs of commas, semicolons or whitespace, so "a, b;c" gives a, b and c. A name
        // that resolves to no category is skipped.
        for (String n : names.split("[,;\\s]+")) {
            Category3 c = lookupLabel(n);
            if (c == null) {
                continue;
            }
            List<Category3> all = new ArrayList<>();
            // collectInto adds the category and each of its descendants, so naming a parent sets
            // the index bit of its whole subtree.
            c.collectInto(all);
            for (Category3 each : all) {
                bits.set(each.getIndex());
            }
        }
        return bits;
    }

    public static List<Category3> getAll() {
        return new ArrayList<>(byName.values());
    }

    public static List<Category3> all() {
        return getAll();
    }

    public static List<Category3> getCategories() {
        return getAll();
    }

    public static List<Category3> getAllLabels() {
        return getAll();
    }

    /**
     * A read-only view over the live list, so it shows later registrations; getAll returns a copy
     * instead.
     */
    public static List<Category3> getTopLabels() {
        return Collections.unmodifiableList(topLevel);
    }

    public static List<Category> categories() {
        return rootCategory.getChildren();
    }

    /** Reads the categories below {@code node}: each element is a category, its text the label. */
    public static void load(Node node, NameResolver resolver) {
        if (node == null) {
            return;
        }
        // Only element children are read. Each one becomes a top-level category (null parent),
        // together with its subtree.
        for (Node child : node.childNodes()) {
            if (child.isElement()) {
                loadInto(child, null);
            }
        }
    }

    /** Reads a section of categories under a top category named after the section. */
    public static void loadSection(String section, Node node) {
        // The section name serves as both name and label of the top category. An existing category
        // of that name is reused, so loading a section twice adds to the same tree.
        Category3 top = find(section);
        if (top == null) {
            top = new Category3(section, section, null);
            register(top);
        }
        for (Node child : node.childNodes()) {
            if (child.isElement()) {
                loadInto(child, top);
            }
        }
    }

    private static void loadInto(Node node, Category3 parent) {
        String name = node.getName();
        // An already registered name is reused as it is, keeping its old parent and label; its
        // element children are still loaded beneath it.
        Category3 category = find(name);
        if (category == null) {
            String text = node.getValue();
            // The label is the trimmed element text, or the element name when there is no text.
            // The constructor also links the new category into its parent's children.
            category = new Category3(name, text == null ? name : text.trim(), parent);
            register(category);
        }
        for (Node child : node.childNodes()) {
            if (child.isElement()) {
                loadInto(child, category);
            }
        }
        // The category is finished after its subtree. From then on isHidden is false, and isFixed
        // is true unless markImplicit was called.
        category.finish();
    }
}
