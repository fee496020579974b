package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** What a group declares about one node of the assessment tree. */
public class Annotation extends Applicability {

    private static final Set<Annotation> all = Collections.newSetFromMap(new WeakHashMap<Annotation, Boolean>());

    private final ColumnNames node;

    public Annotation(Group group, ColumnNames node) {
        super(group);
        this.node = node;
        synchronized (all) {
            all.add(this);
        }
    }

    /** Every annotation still held by some group. */
    public static List<Annotation> getAll() {
        synchronized (all) {
            return new ArrayList<Annotation>(all);
        }
    }

    public ColumnNames getNode() {
        return node;
    }

    @Override
    public Assignment getKey() {
        return node;
    }

    /** The best rating among the categories the node is linked to. */
    @Override
    public Rating getRating() {
        ValueTable table = group.getValueTable();
        if (table == null)
            return null;
        Rating rating = null;
        for (Item2 link : node.getLinks())
            rating = Rating.merge(rating, table.get(link));
        return rating;
    }
}
