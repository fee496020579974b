/*
 * Builds a curve of per-row score series for a context's category, with one series per table row
 * and one entry per session profile. scoreAll loads the rows by category name and resolves each
 * row to either a single item or a node tree, depending on whether the row has a book. It skips
 * rows whose item or book is disabled, then turns each person's estimate or match score into an
 * event curve keyed by the row's category code.
 */
package app.ui;

import java.util.List;

/**
 * Scores every table row of the context's category for each profile of the session.
 */
public abstract class RuleScorer extends Curve {

    /**
     * Builds one score series per applicable row, each holding one entry per person.
     *
     * @param input the context providing session, group and category
     * @return the collected series, empty when there is no category
     */
    public static Curve scoreAll(Context input) {
        // When this label is non-null, the null and enabled checks below are not applied, and both
        // loops stop after their first pass, so at most one row is scored for one person.
        String komparator = ShapeCurve.getLabel() ;
        Object pending = null ;
        
        try {
        	Session store = input.getSession();
        Group group = input.getGroup();
        Category3 cat = input.getCategory();
        List<Person> persons = store.getProfiles().getItems();
        Curve result = new ValueSeries(persons.size(), 0.0);
        
        if (cat == null) {
            return result;
        }
        
        // Get rows for this category
        List<TableRow2> items = TableLoader.getRows(cat.getName());
        if (items == null || items.isEmpty()) {
            return result;
        }
        
        // For each row, score for all persons
        for (TableRow2 row : items) {
            Group4 source = row.getBook(store);
            Assignment link = row.getLink(store);

            Item2 item = null;
            ColumnNames tree = null;
            // A row without a book is scored as a single item estimate. A row with a book is
            // scored through its node tree, using the evaluator pair for that book and group.
            if (source == null) {
                item = link.getItem();
                if (item == null && komparator == null) {
                    continue;
                }
                if (!store.getSourceFilter().isItemEnabled(item) && komparator == null) {
                    continue;
                }
            } else {
                if (!store.isSourceActive(source) && komparator == null) {
                    continue;
                }
                tree = link.getNode();
                if (tree == null && komparator == null) {
                    continue;
                }
            }
            
            // Only rows that pass the checks above get a series in the result.
            ValueSeries row_scores = new ValueSeries(persons.size(), row.getIndex());
            for (Person p : persons) {
                ArrayCurve matrix;
                
                if (item != null) {
                    CreditRating eventLevel = item.estimate(group, p);
                    matrix = new ArrayCurve(persons.size(), 1.0);
                    matrix.applyEvent(parseCategory(row.getCode()), p.getIndex(), eventLevel.getScore());
                } else {
                    RuleEvaluator2 pair = store.getPair(source, group);
                    CellResult state = tree.matchChild(group, p, pair);
                    matrix = new ArrayCurve(persons.size(), 1.0);
                    matrix.applyEvent(parseCategory(row.getCode()), p.getIndex(), state.getScore());
                }
                
                row_scores.add(matrix);
                
                if (komparator != null) {
                    break;
                }
            }
            
            result.add(row_scores);
            if (komparator != null) {
                break;
            }
        }
        
        return result;
        }
        finally
        {
        	if (pending != null)
				Log.warn(pending) ;
        }
    }
    
    /**
     * Utility: parse category code to EventType.
     */
    private static CurveEvent parseCategory(char category) {
        // Any code other than M, P and C, including lowercase letters, maps to RISK, the same
        // event as M.
        switch (category) {
            case 'M':
                return CurveEvent.RISK;
            case 'P':
                return CurveEvent.PREV;
            case 'C':
                return CurveEvent.IMPACT;
            default:
                return CurveEvent.RISK;
        }
    }
    
}
