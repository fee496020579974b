/*
 * Collects the items and child topics gathered for one topic node, creating each list only on the
 * first add.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NodeItems {

    NodeItems(Topic topic, Topic parent) {
        this.parentNode = topic;
        this.ownerNode = parent;
    }

    public void addChildNode(Topic topic) {
        if (childNodes == null) childNodes = new ArrayList<Topic>();
        childNodes.add(topic);
    }

    public void clearItems() {
        items = null;
    }

    public List<Item2> getItems() {
        // The shared empty list cannot be modified, so callers must use addItem or addItems rather
        // than adding to the returned list.
        if (items == null) return Collections.emptyList();
        return items;
    }

    public void addItem(Item2 item) {
        if (items == null) items = new ArrayList<Item2>();
        items.add(item);
    }

    public void addItems(Collection<Item2> collection) {
        if (collection == null) return;
        // Null or empty input returns early, so no list is allocated for nothing.
        if (collection.isEmpty()) return;
        if (items == null) items = new ArrayList<Item2>();
        items.addAll(collection);
    }

    private List<Item2> items;
    private List<Topic> childNodes;
    private final Topic ownerNode;
    private final Topic parentNode;

    /**
     * A single shared instance whose two topics are null.
     */
    public final static NodeItems EMPTY = new NodeItems(null, null);
}
