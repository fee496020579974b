/*
 * Builds two lookup stores lazily from the session's search index. getPrimary fills a
 * ValueResolver with the index's cells and paths, and with totals per person, node and category.
 * getSecondary fills a ValueResolver2 with totals for the whole project, for each node, and for
 * each node through each upstream partner. Each store is built on its first call and kept until
 * clear() drops it, so the next call rebuilds it from the index as it stands then. The category
 * list ends with null, so each store also holds a sum over all categories.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Keeps a session's analysis result stores, filled from the session's search index on first use and dropped when the session's caches are cleared. */
class ResultCacheManager {
    private final Session session;
    /**
     * Null until the first getPrimary call, and again after clear().
     */
    private ValueResolver primary;
    private ValueResolver2 secondary;

    ResultCacheManager(Session session) {
        this.session = session;
    }

    ValueResolver getPrimary() {
        if (primary == null) {
            primary = new ValueResolver();
            Config2 engine = session.getSearchIndex();
            for (Cell cell : engine.getResults()) {
                // A cell is keyed by its series unless it has none or that series already holds a
                // cell; otherwise it is keyed by itself. So the first cell of a series goes under
                // the series, and later ones of the same series go under themselves.
                primary.putCell(cell.getSeries() == null || primary.getCell(cell.getSeries()) != null ? cell : cell.getSeries(), cell);
            }
            for (Kind kind : Kind.values()) {
                for (SearchPath path : engine.getPaths(kind)) {
                    primary.addPath(path);
                }
            }
            for (Person person : session.getProfiles().getScopes()) {
                for (ProjectNode node : session.getRegistry().getElements()) {
                    for (Category3 category : categories()) {
                        Value value = Value.EMPTY;
                        Value impact = Value.EMPTY;
                        Grade grade = null;
                        // Impact and value are combined across every item of the session, and the
                        // grade keeps the highest, so each stored entry is a total over all modes.
                        for (ResourceKey mode : session.getItems()) {
                            impact = Value.combine(session, impact, engine.resolve(person, node, category, mode));
                            value = Value.combine(session, value, engine.sumCost(person, node, category, mode));
                            grade = Grade.higherOf(grade, engine.sumResults(person, node, category, mode));
                        }
                        primary.put(person, node, category, value, impact, grade);
                    }
                }
            }
        }
        return primary;
    }

    ValueResolver2 getSecondary() {
        if (secondary == null) {
            secondary = new ValueResolver2();
            Config2 engine = session.getSearchIndex();
            for (Person person : session.getProfiles().getScopes()) {
                for (Category3 category : categories()) {
                    // A null node stands for the whole project for this person and category.
                    put(engine, person, null, null, category);
                    for (ProjectNode node : session.getRegistry().getElements()) {
                        put(engine, person, node, null, category);
                        // Each upstream partner can add one more entry for the pair; put skips a
                        // partner that has no dependency info from the node.
                        for (ProjectNode partner : node.getUpstream()) {
                            put(engine, person, node, partner, category);
                        }
                    }
                }
            }
        }
        return secondary;
    }

    /** The categories of the session, and none for the sum over all of them. */
    private List<Category3> categories() {
        List<Category3> list = new ArrayList<>(session.getGroups());
        list.add(null);
        return list;
    }

    /** The values of node (of the whole project when none), or of node through the partner it depends on, at the share the dependency passes. */
    private void put(Config2 engine, Person person, ProjectNode node, ProjectNode partner, Category3 category) {
        // A partner without dependency info gives no entry at all rather than an empty one.
        FolderPairNode pair = partner == null ? null : node.getDependencyInfo(partner);
        if (partner != null && pair == null) {
            return;
        }
        Value impact = Value.EMPTY;
        Value risk = Value.EMPTY;
        Grade grade = null;
        for (ResourceKey mode : session.getItems()) {
            // Values are read at the partner when one is given, but they are stored under the node
            // and partner pair.
            ProjectNode at = partner == null ? node : partner;
            // The share is the dependency weight's percent for the mode, as a fraction: 40 percent
            // scales a partner's impact of 10 to 4. Without a pair, values pass whole at 1.0.
            double share = pair == null ? 1.0 : pair.getWeight().percent(mode, mode) / 100.0;
            impact = Value.combine(session, impact, ValueResolver.scale(engine.resolve(person, at, category, mode), share));
            risk = Value.combine(session, risk, ValueResolver.scale(engine.sumCost(person, at, category, mode), share));
            grade = Grade.higherOf(grade, engine.sumResults(person, at, category, mode));
        }
        // The risk total is put twice, into both slots that follow impact.
        secondary.put(person, node, partner, category, impact, risk, risk, null, grade);
    }

    void clear() {
        primary = null;
        secondary = null;
    }
}
