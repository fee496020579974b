package app.ui;

/**
 * What a colored text renderer reads from its table: the evaluator of a row, the profile of a
 * column, and the entry the table shows.
 */
interface RowStore {

	RuleEvaluator getRow(int row);

	Person getScope(int column);

	Object getValue();
}
