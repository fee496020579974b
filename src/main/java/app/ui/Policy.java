package app.ui;

/**
 * The rating policy of a group for one catalogue: which entries it rates and with what rating,
 * optionally limited to a set of items.
 */
public class Policy {
    private final Group4 source;
    private final Group policy;
    private final ItemSet filters;

    public Policy(Group4 source, Group policy, ItemSet filters) {
        this.source = source;
        this.policy = policy;
        this.filters = filters;
    }

    private boolean covers(ColumnNames node) {
        if (node == null) {
            return false;
        }
        if (filters != null && filters.allRemoved()) {
            return false;
        }
        return source == null || source.getEntry(node.getName()) != null;
    }

    public Rating ratingOf(ColumnNames node) {
        if (!covers(node) || policy.inclusionOf(node) == Inclusion.NO) {
            return null;
        }
        return policy.getRating(node);
    }

    public boolean matches(ColumnNames node) {
        return ratingOf(node) != null;
    }

    public String labelOf(ColumnNames node) {
        Rating rating = ratingOf(node);
        return rating == null ? "" : rating.toString();
    }

    public boolean excludes(ColumnNames node) {
        return covers(node) && policy.inclusionOf(node) == Inclusion.NO;
    }
}
