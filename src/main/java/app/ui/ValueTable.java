/*
 * Stores the ratings that belong to one group node, keyed by item. Construction narrows an initial
 * item set to the node. Unless the narrowing removes everything, each of the owner's items is
 * passed to ValueEvaluator together with this table and the highest grade found in the set. New
 * ratings are combined with existing ones through Rating.merge. Lookups follow lazy nodes to the
 * item they resolve to.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-node store of ratings, keyed by item.
 *
 * Holds the ratings for a single node and merges new ones into them.
 */
public class ValueTable {

    private final Catalog2 owner;
    private final Group node;
    private final Map<Item2, Rating> valuesByKey;

    public ValueTable(Catalog2 owner, Group node) {
        // The initial set comes from the session's spell index or search index, depending on the
        // edition.
        this(owner, node, createInitialAnalyzer(node.getSession()));
    }

    public ValueTable(Catalog2 owner, Group node, ItemSet initial) {
        this.valuesByKey = new HashMap<>();
        this.owner = owner;
        this.node = node;
        // Narrowing to the node happens before the emptiness check, so a set with no matching
        // entries leaves the table empty.
        initial.filterByKind(node);
        if (initial.allRemoved()) {
            return;
        }

        evaluateAll(initial);
    }

    private static ItemSet createInitialAnalyzer(Session session) {
        if (Edition.isPlus()) {
            ValueResolver spell = session.getSpellIndex();
            return new ItemSet(spell.getCells());
        } else {
            Config2 searcher = session.getSearchIndex();
            return new ItemSet(searcher.getResults());
        }
    }

    private void evaluateAll(ItemSet itemSet) {
        // The maximum grade is computed once over the whole set and shared by every item's
        // evaluation.
        Grade grade = ColorGrade.maxGradeOf(itemSet);
        for (Item2 item : owner.getItems()) {
            evaluateOne(item, itemSet, grade);
        }
    }

    public void merge(Item2 key, Rating newState) {
        // A previous value of null, for a key not yet stored, is passed to Rating.merge as is.
        Rating previousState = get(key);
        valuesByKey.put(key, Rating.merge(previousState, newState));
    }

    public Rating get(Item2 key) {
        if (key == null) {
            return null;
        } else if (key instanceof LazyNode) {
            // Lazy keys are resolved and looked up again, so chains of lazy nodes are followed
            // until a plain item or null is reached.
            Item2 resolvedKey = ((LazyNode) key).resolve();
            if (resolvedKey == null) {
                return null;
            } else {
                return get(resolvedKey);
            }
        } else {
            return valuesByKey.get(key);
        }
    }

    private void evaluateOne(Item2 item,
                             ItemSet itemSet,
                             Grade grade) {
        ValueEvaluator.evaluate(this, item, itemSet, grade);
    }

    /** 1 when the item's rating raises it, -1 when it lowers it, 0 without a rating; the same for every person of the node. */
    public int stateOf(Item2 item, Person person) {
        Rating rating = get(item);
        if (rating == null) {
            return 0;
        }
        return rating.isPositive() ? 1 : rating.isNegative() ? -1 : 0;
    }

    public Group getNode() {
        return node;
    }

}
