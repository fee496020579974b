package app.ui;

/**
 * Finds the column of a table by its name.
 */
public interface ColumnLookup {

    public ColumnNames find(String name);
}
