/*
 * Builds a tree of modifiers from a catalogue node and keeps it in static lists: the top-level
 * modifiers and every modifier of the tree. load resets both lists and then walks the node's child
 * elements recursively through build. Parent links come from the Component2 constructor, which
 * adds each modifier to its parent's children.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The modifiers read from the catalogue: a tree of {@link Component2}, each element one modifier. */
public final class ComponentIndex {

    private static final String PERCENT = "";
    private static final String EXCLUSIVE = "";
    private static final String TARGETS = "";

    private static final List<Component2> roots = new ArrayList<>();
    private static final List<Component2> all = new ArrayList<>();

    private ComponentIndex() {
    }

    /**
     * Both lists are cleared first, so a null node leaves them empty and a second load replaces
     * the first.
     */
    public static void load(Node node, NameResolver resolver) {
        roots.clear();
        all.clear();
        if (node == null) {
            return;
        }
        for (Node child : node.childNodes()) {
            if (child.isElement()) {
                roots.add(build(child, null, resolver));
            }
        }
    }

    private static Component2 build(Node node, Component2 parent, NameResolver resolver) {
        // Ids are dotted paths: element b under top-level element a gets the id "a.b".
        String id = parent == null ? node.getName() : parent.getId() + "." + node.getName();
        String text = node.getValue();
        // Without a resolver the element name is used as the display name.
        String name = resolver == null ? node.getName() : resolver.resolve(id, node.getName());
        Component2 component = new Component2(id, name, text == null ? "" : text.trim(),
                node.getIntAttr(PERCENT, 0), node.getBoolAttrOr(EXCLUSIVE, false), parent);
        String targets = node.getAttr(TARGETS, null);
        if (targets != null) {
            // Target tags that are blank or that CategoryRegistry does not know are dropped; a
            // modifier left with no targets applies to every category.
            for (String tag : StringSplitter.split(targets)) {
                Category3 category = tag == null ? null : CategoryRegistry.find(tag.trim());
                if (category != null) {
                    component.addTarget(category);
                }
            }
        }
        // The parent is added before its children, so the list holds the tree in pre-order.
        all.add(component);
        for (Node child : node.childNodes()) {
            if (child.isElement()) {
                // The returned child is not needed here, because its constructor has already
                // linked it into this modifier's children.
                build(child, component, resolver);
            }
        }
        return component;
    }

    public static List<Component2> getRoots() {
        return roots;
    }

    public static List<Component2> getAll() {
        return all;
    }
}
