/*
 * Represents a numbered row of a sheet group, holding its cells in the order they were added.
 * getCell returns null for an index outside 0 to count minus one instead of throwing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** One numbered row of a group: its cells in order, with a name and a title. */
public class Item {
    private final SheetGroup owner;
    private final int number;
    private final List<CellValue> cells = new ArrayList<>();
    private String name;
    private String title;

    public Item(SheetGroup owner, int number) {
        this.owner = owner;
        this.number = number;
    }

    public void add(CellValue cell) {
        cells.add(cell);
    }

    public CellValue getCell(int index) {
        return index >= 0 && index < cells.size() ? cells.get(index) : null;
    }

    public int getCellCount() {
        return cells.size();
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        // A row without its own name shows its group's name, but a name set here, even an empty
        // one, takes precedence. The title falls back along the same chain, so toString prints the
        // title, else the own name, else the group name, else "null".
        if (name == null && owner != null) {
            return owner.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title != null ? title : getName();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return String.valueOf(getTitle());
    }
}
