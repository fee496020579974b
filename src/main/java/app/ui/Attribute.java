/*
 * Ties a group to one item and answers that item's rating from the group's value table, or null
 * when the group has none.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** What a group declares about one category. */
public class Attribute extends Applicability {

    /**
     * Weakly held, so an attribute leaves the set once nothing else refers to it; getAll copies
     * the set under the same lock.
     */
    private static final Set<Attribute> all = Collections.newSetFromMap(new WeakHashMap<Attribute, Boolean>());

    private final Item2 item;

    public Attribute(Group group, Item2 item) {
        super(group);
        this.item = item;
        synchronized (all) {
            all.add(this);
        }
    }

    /** Every attribute still held by some group. */
    public static List<Attribute> getAll() {
        synchronized (all) {
            return new ArrayList<Attribute>(all);
        }
    }

    public Item2 getItem() {
        return item;
    }

    @Override
    public Assignment getKey() {
        return item;
    }

    @Override
    public Rating getRating() {
        ValueTable table = group.getValueTable();
        return table == null ? null : table.get(item);
    }
}
