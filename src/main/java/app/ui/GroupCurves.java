/*
 * Builds a book's curve by sampling, at every scope, each child of the book that the sampler
 * accepts. Each child becomes an ArrayCurve weighted by its priority, is passed to the sampler's
 * visit, and is then attached to a TableCurve.
 */
package app.ui;

import java.util.List;

/**
 * The curve of a book: one sampled curve for each top-level entry the sampler takes, over the scopes.
 */
class GroupCurves {

    static Curve create(Group4 book, Context sampler) {
        List<Person> scopes = sampler.getContext().getProfiles().getScopes();
        Curve curve = new TableCurve(scopes.size(), 10.0);
        for (ColumnNames node : book.getChildren()) {
            if (!sampler.accepts(node)) {
                continue;
            }
            ArrayCurve entry = new ArrayCurve(scopes.size(), node.getPriority().value());
            for (int index = 0; index < scopes.size(); index++) {
                double value = sampler.evaluate(node, scopes.get(index));
                // A result of exactly -2.0 leaves that scope's column unset. Any other result is
                // clamped to 0..1, so 1.4 becomes 1.0 and -0.3 becomes 0.0.
                if (value == -2.0) {
                    continue;
                }
                entry.applyEvent(CurveEvent.RISK, index, Math.max(0.0, Math.min(1.0, value)));
            }
            sampler.visit((Assignment) node);
            curve.attach(entry);
        }
        return curve;
    }
}
