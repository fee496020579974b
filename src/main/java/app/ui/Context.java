package app.ui;

/**
 * The context a rule or curve is evaluated in: the result cell being computed (its asset, category,
 * property and grade), the key group of the evaluation, and the enclosing context, if any.
 */
public class Context {
    private final Cell cell;
    private final Context parent;
    private Group key;
    private final java.util.Set<Assignment> visited = new java.util.HashSet<>();
    private int maxDepth = Integer.MAX_VALUE;

    public Context(Cell cell, Context parent) {
        this.cell = cell;
        this.parent = parent;
        this.key = parent == null ? null : parent.key;
    }


    public ProjectNode getNode() {
        if (cell != null && cell.getBorderStyle() != null) {
            return cell.getBorderStyle();
        }
        return parent == null ? null : parent.getNode();
    }

    /** What the evaluation samples: the node of its cell, or none. */
    public Subject getSubject() {
        ProjectNode node = getNode();
        return node == null ? null : new Subject(node);
    }

    public Session getSession() {
        ProjectNode node = getNode();
        return node == null ? null : node.context;
    }

    public Adjustment getAdjustment() {
        return cell == null ? null : cell.getSeries();
    }

    public Category3 getCategory() {
        if (cell != null && cell.getForeground() != null) {
            return cell.getForeground();
        }
        return parent == null ? null : parent.getCategory();
    }

    public ResourceKey getProperty() {
        return cell == null ? null : cell.getNumberFormat();
    }

    public Grade getGrade() {
        return cell == null ? null : cell.getGrade();
    }

    public Group getKey() {
        return key;
    }

    public void setKey(Group key) {
        this.key = key;
    }

    public Group getGroup() {
        return key;
    }

    public Group getEntity() {
        return key;
    }

    /** Whether nodes at this depth are evaluated on their own, not only through their parents. */
    public boolean supportsDepth(int depth) {
        return depth <= maxDepth;
    }

    /** Records that a node was evaluated in this context; true the first time. */
    public boolean visit(Assignment node) {
        return visited.add(node);
    }

    /** The project the evaluation runs in. */
    public Session getContext() {
        return getSession();
    }

    public void markUsed(Assignment node) {
        visited.add(node);
    }

    /** Only categories of a known safeguard type are drawn on their own. */
    public boolean supportsType(int type) {
        return type >= 0;
    }

    /** The effectiveness (0-1) assessed for the category in the scope, or -2 where nothing is assessed. */
    public double sample(Item2 category, Person scope) {
        RatingLevel level = category.evaluate((Row) null, scope);
        return RatingLevel.isAny(level) ? -2.0 : level.asScore();
    }

    /** The category, where it is assessed in the scope; else null. */
    public Item2 resolve(Item2 category, Person scope) {
        return RatingLevel.isAny(category.evaluate((Row) null, scope)) ? null : category;
    }

    /** The effectiveness (0-1) estimated for the node in the scope under the key group, or -2 where nothing is assessed. */
    public double evaluate(ColumnNames node, Person scope) {
        return key == null ? -2.0 : node.estimate(key, scope);
    }

    /** The child of the node that the key group's evaluator takes in the scope; null if none. */
    public ColumnNames resolve(ColumnNames node, Person scope) {
        Session session = getSession();
        if (key == null || session == null) {
            return null;
        }
        return node.findTarget(key, scope, session.getPair(node.getGroup(), key));
    }

    /** A node is in the context unless the key group rules it out. */
    public boolean accepts(ColumnNames node) {
        return node != null && (key == null || node.canRun(key));
    }

    public ResultCache getFilter() {
        Session session = getSession();
        return session == null ? null : session.getActiveFilter();
    }

    /** A category is in the context unless it is hidden or the key group leaves it out. */
    public boolean accepts(Item2 category) {
        return category != null && !category.isHidden() && (key == null || key.getCategories().isEmpty() || key.covers(category));
    }

    @Override
    public String toString() {
        return String.valueOf(getNode()) + " / " + getCategory();
    }
}
