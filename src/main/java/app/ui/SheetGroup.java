package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** A named sheet of a project archive: numbered rows of cells, each cell in its slot. */
public class SheetGroup {
    private final String name;
    private final WorkbookStrings catalog;
    private final List<Map<Integer, CellValue>> slots = new ArrayList<Map<Integer, CellValue>>();
    private final List<Integer> counts = new ArrayList<Integer>();
    // the cell element of a sheet part, its address and type attributes and the type of a shared-string cell:
    // no string table of the program names them, so they stay unset
    private static final String CELL = null;
    private static final String ADDRESS = null;
    private static final String TYPE = null;
    private static final String SHARED = null;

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

    /** Reads the cells of the sheet part: each at its address, a shared-string cell as its text. */
    public void writeTo(File file) throws IOException {
        try {
            NodeList cells = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName(CELL);
            for (int i = 0; i < cells.getLength(); i++) {
                Element cell = (Element) cells.item(i);
                CellAddress address = new CellAddress(cell.getAttribute(ADDRESS));
                String text = cell.getTextContent();
                if (cell.getAttribute(TYPE).equals(SHARED))
                    text = catalog.getStrings().get(Integer.parseInt(text));
                put(address.row, address.column, text);
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
