package app.ui;

/**
 * What a lightweight cell renderer reads from its table: the entry of a row, the column that names the
 * entries, the key source of a column with its evaluator, and the profile shown.
 */
public abstract class ColumnStore {

    /** Model index of the column that names the row's entry. */
    final int ownerColumn;

    protected ColumnStore(int ownerColumn) {
        this.ownerColumn = ownerColumn;
    }

    public abstract Object getValue(int row);

    /** The key source of a column; null for a column that has none. */
    public abstract Group getEntity(int column);

    public abstract RuleEvaluator2 getAggregate(Group group);

    public abstract Person getScope();
}
