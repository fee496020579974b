package app.ui;

/** Reads and writes the value of a table cell. */
interface CellAccessor {

    Object getValue(int row, int column);

    void setValue(Object value, int row, int column);
}
