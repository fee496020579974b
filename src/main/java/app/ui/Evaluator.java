/*
 * Looks at the search paths of every entity in the monitor for the context's kind. It keeps only
 * the paths that run over the context's node and have the category as key, and for each person it
 * counts those the person's flag marks NO. evaluate must run before getResult gives anything but
 * zero. Results follow the order of the session's profiles.
 */
package app.ui;

import java.util.List;

/**
 * Weighs, for each person of a session, the share of the search paths over a node through a category
 * that the person's rules switch off.
 */
public class Evaluator {

    private final Session session;
    private double[] results = new double[0];

    public Evaluator(Session session) {
        this.session = session;
    }

    public void evaluate(EvaluationContext context, Category3 category) {
        List<Person> people = session.getProfiles().getAll();
        int[] blocked = new int[people.size()];
        int total = 0;
        for (Entity entity : session.getMonitor(context.getKind()).getEntities()) {
            for (SearchPath path : entity.loadEntries()) {
                // A null category matches no path, so every share comes out 0.0.
                if (path.getEdge() != context.getNode() || category == null || !category.equals(path.getKey())) {
                    continue;
                }
                total++;
                for (int i = 0; i < people.size(); i++) {
                    if (path.getFlag(people.get(i)) == BoolRule.NO) {
                        blocked[i]++;
                    }
                }
            }
        }
        results = new double[people.size()];
        for (int i = 0; i < results.length; i++) {
            // For example, 3 blocked out of 4 matching paths gives 0.75. With no matching path the
            // share is 0.0, which avoids a division by zero.
            results[i] = total == 0 ? 0.0 : (double) blocked[i] / total;
        }
    }

    public double getResult(int index) {
        // An index outside the last evaluation's range gives 0.0 rather than an exception.
        return index >= 0 && index < results.length ? results[index] : 0.0;
    }
}
