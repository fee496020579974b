package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** A named sheet of a project archive: numbered rows of cells, each cell in its slot. */
public class SheetGroup {
    private final String name;
    private final WorkbookStrings catalog;
    private final List<Map<Integer, CellValue>> slots = new ArrayList<Map<Integer, CellValue>>();
    private final List<Integer> counts = new ArrayList<Integer>();

    public SheetGroup(String name, WorkbookStrings catalog) {
        this.name = name;
        this.catalog = catalog;
    }

    public String getName() {
        return name;
    }

    public void put(int row, int slot, String text) {
        while (slots.size() <= row) {
            slots.add(new HashMap<Integer, CellValue>());
            counts.add(null);
        }
        CellValue cell;
        try {
            cell = CellValue.ofNumber(text);
        } catch (NumberFormatException | NullPointerException e) {
            cell = CellValue.ofText(text == null ? "" : text);
        }
        slots.get(row).put(slot, cell);
        Integer n = counts.get(row);
        counts.set(row, Math.max(n == null ? 0 : n, slot + 1));
    }

    public Iterator<Item> getItems() {
        return new ItemIterator(this);
    }

    public static int sizeOf(SheetGroup g) {
        return g.slots.size();
    }

    public static List<Integer> getCounts(SheetGroup g) {
        return g.counts;
    }

    public static List<Map<Integer, CellValue>> getSlots(SheetGroup g) {
        return g.slots;
    }

    public void writeTo(File file) throws IOException {
        PrintWriter out = new PrintWriter(file, "UTF-8");
        try {
            for (int row = 0; row < slots.size(); row++) {
                Map<Integer, CellValue> m = slots.get(row);
                Integer n = counts.get(row);
                StringBuilder line = new StringBuilder();
                for (int i = 0; n != null && i < n; i++) {
                    if (i > 0)
                        line.append('\t');
                    CellValue v = m.get(i);
                    if (v != null)
                        line.append(v.getText());
                }
                out.println(line);
            }
        } finally {
            out.close();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
