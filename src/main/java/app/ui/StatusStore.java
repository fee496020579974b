package app.ui;

/**
 * What a status renderer reads from its table: the entry of a row, the evaluator of the table, and
 * the profile of a column.
 */
interface StatusStore {

	Object getRowValue(int row);

	RuleEvaluator getEvaluator();

	Person getScope(int column);
}
