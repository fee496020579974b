/*
 * Base for item lists. Subclasses supply a label and the items, and every other method derives
 * from those two. Each count, lookup or list request calls copyItems again, and an item's text
 * comes from String.valueOf.
 */
package app.ui;

import java.util.List;

public abstract class ItemSource {

    protected final Object config;

    protected ItemSource(Object config) {
        this.config = config;
    }

    public abstract String getLabel();

    public abstract List<?> copyItems();

    public int count() {
        return copyItems().size();
    }

    public int size() {
        return count();
    }

    /**
     * String.valueOf turns a null item into the text "null" rather than failing.
     */
    String describe(Object o) {
        return String.valueOf(o);
    }

    String formatItem(Object it) {
        return describe(it);
    }

    public String getTitle() {
        return getLabel();
    }

    public List<?> getItems() {
        return copyItems();
    }

    public List<?> keys() {
        return copyItems();
    }

    public String label(Object item) {
        return formatItem(item);
    }

    public String lookup(Object key) {
        return label(key);
    }

    public int indexOf(Object key) {
        return copyItems().indexOf(key);
    }
}
