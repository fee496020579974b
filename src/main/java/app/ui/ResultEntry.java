package app.ui;

import java.util.ArrayList;
import java.util.List;

/** A result shown on the exported page: one cell, with the asset and category it belongs to. */
public class ResultEntry {
    private final Cell cell;

    private ResultEntry(Cell cell) {
        this.cell = cell;
    }

    public static List<ResultEntry> buildEntries(Session context, List<Cell> cells) {
        List<ResultEntry> entries = new ArrayList<>();
        for (Cell cell : cells) {
            if (cell != null && cell.getBorderStyle() != null) {
                entries.add(new ResultEntry(cell));
            }
        }
        return entries;
    }

    public Cell getCell() {
        return cell;
    }

    public ProjectNode getNode() {
        return cell.getBorderStyle();
    }

    public Category3 getCategory() {
        return cell.getForeground();
    }

    /** The cell's label, or the asset's name when the cell has none. */
    public String getDisplayName() {
        Scale2 label = cell.getLabel();
        return label != null ? label.getDisplay() : getNode().getDisplayName(false);
    }
}
