package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The row and column styles of a printed table, in order. */
class CellGrid {
    private final List<CellFormat> rows = new ArrayList<>();
    private final List<CellFormat> columns = new ArrayList<>();

    void addRow(CellFormat format) {
        rows.add(format);
    }

    void addColumn(CellFormat format) {
        columns.add(format);
    }

    List<CellFormat> getRows() {
        return rows;
    }

    List<CellFormat> getColumns() {
        return columns;
    }
}
