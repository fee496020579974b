/*
 * Renders a cross table through a ForwardingLogger. export checks that there are at least two item
 * sources and a root element, builds a CellFormatter from a format attribute, stores a row limit
 * and a parsed DatePattern in static fields, and then calls writeRows. writeRows writes a header
 * row made of the row source's title and one label per column item. It then writes one row per row
 * item: the formatter receives the row item and then each column item, and returns the cell text
 * using the stored pattern. Because pattern and maxRows are static, they hold whatever the latest
 * export call set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a two-dimensional table: the first item source supplies the rows, the second the columns,
 * and every cell is rendered by the {@link CellFormatter} named in the session element.
 */
public class ReportExporter5 {
    /**
     * Set by export on each call and read only by formatCell, so every caller of this class shares
     * the pattern from the most recent export.
     */
    private static DatePattern pattern;
    /**
     * Row cap read by writeRows. A negative value, such as the -1 that export passes as the
     * default to getIntAttr, leaves the row list uncut.
     */
    private static int maxRows;
    private static final String[] keyNames;

    // unpacks the key strings
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 9;
        int key = 119;
        int position = -1;
        boolean lastPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            key = 71;
            position = -1;
            lastPart = true;
        }
        keyNames = decoded;
    }

    public static void export(PageContext mainContext, List<ItemSource> tables) {
        try {
            // With fewer than two sources there is nothing to cross, so the method returns before
            // writing anything, not even the start of the table.
            if (tables == null || tables.size() < 2) {
                return;
            }

            IniElement config = mainContext.getRootElement();
            if (config == null) {
                return;
            }

            ItemSource rowData = tables.get(0);
            ItemSource colData = tables.get(1);

            String format = config.getAttr(keyNames[3]);
            CellFormatter fmt = CellFormatter.create(mainContext, format);
            
            // When CellFormatter.create returns null, the format value is appended to a logged
            // error message and export stops before any output is written.
            if (fmt == null) {
                Log.log(LogLevel.ERROR, keyNames[0] + format);
                return;
            }

            maxRows = config.getIntAttr(keyNames[2], -1);
            ComplianceLevel compliance = mainContext.getContext().getPluginHost().getComplianceLevel();
            // A session that fails ComplianceRules.isCompliant is downgraded from COMPLIANCE to
            // MATURITY, so the date pattern is parsed at the lower level. Every other level passes
            // through unchanged.
            if (compliance == ComplianceLevel.COMPLIANCE &&
                    !ComplianceRules.isCompliant(mainContext.getSessionKey())) {
                compliance = ComplianceLevel.MATURITY;
            }
            pattern =
                    DatePattern.parse(config.getAttr(keyNames[1]), compliance);

            // Must come after the two static assignments above, because writeRows reads maxRows
            // and formatCell reads pattern.
            writeRows(mainContext, fmt, rowData, colData);

        } catch (Exception ex) {
            // Any exception from setup or writing is logged and swallowed. Rows already handed to
            // the ForwardingLogger stay written, and endGroup is not reached.
            Log.error(ex);
        }
    }

    /**
     * Iterates the rows of the table. For each row, iterates the columns and writes each cell.
     *
     * @param mainContext the active session
     * @param formatter   cell formatter for the selected visualisation
     * @param rowData     row entities
     * @param colData     column entities
     */
    private static void writeRows(PageContext mainContext,
                                  CellFormatter formatter,
                                  ItemSource rowData,
                                  ItemSource colData) {
        boolean useStrict = PageContext.isStrict();
        ForwardingLogger rowWriter = new ForwardingLogger(mainContext);
        // When the formatter reports itself not visible, Person.UNKNOWN items are dropped from
        // both the column header and the rows.
        boolean skipHidden = !formatter.isVisible();
        rowWriter.startAll();

        List<TypedValue> columnHeaderValues = new ArrayList<>();
        // The first header cell holds the row source title, so it sits above the column of row
        // labels.
        columnHeaderValues.add(new TypedValue(ItemKind2.PLAIN, rowData.getTitle()));

        // Outside strict mode the labeled block is left at the first column item, before writeAll,
        // so no header row is written. In strict mode each column item is either skipped or adds
        // its label, and the header is written after the loop.
        header:
        {
            for (Object item : colData.getItems()) {
                if (useStrict) {

                    if (item == Person.UNKNOWN && skipHidden && useStrict) {
                        continue;
                    }

                    columnHeaderValues.add(new TypedValue(ItemKind2.FLAGGED_HIDDEN, colData.label(item)));

                    if (useStrict) {
                        continue;
                    }
                } else {
                    break header;
                }

                break;
            }

            rowWriter.writeAll(columnHeaderValues);
        }

        List rowItems = rowData.getItems();
        // Example: with maxRows 10 and 25 row items, subList(0, 10) keeps the first ten. maxRows 0
        // leaves only the header, and -1 keeps all 25.
        if (maxRows >= 0 && rowItems.size() > maxRows) {
            int safeLimit = maxRows;
            rowItems = rowItems.subList(0, safeLimit);
        }

        loop:
        for (Object rowItem : rowItems) {
            if (useStrict) {

                if (!(rowItem == Person.UNKNOWN && skipHidden && useStrict)) {
                    // Order matters here: the formatter receives the row item before any column
                    // item, and then receives each column item just before formatValue is called
                    // for that cell.
                    formatter.writeObject(rowItem);
                    List<TypedValue> cellValues = new ArrayList<>();
                    // The row label comes first, followed by one HIDDEN cell per column item in
                    // colData order, so each cell lines up under the matching header label.
                    cellValues.add(new TypedValue(ItemKind2.SELECTED, rowData.label(rowItem)));

                    for (Object colItem : colData.getItems()) {
                        if (useStrict) {

                            if (colItem == Person.UNKNOWN && skipHidden && useStrict) {
                                continue;
                            }

                            formatter.writeObject(colItem);

                            String cellText = formatCell(
                                     formatter);

                            cellValues.add(new TypedValue(ItemKind2.HIDDEN, cellText));


                            if (useStrict) {
                                continue;
                            }
                        } else {
                            continue loop;
                        }

                        break;
                    }

                    rowWriter.writeAll(cellValues);
                    if (useStrict) {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            // Reached only outside strict mode, where the method returns at the first row item
            // without calling endGroup. With no row items at all, control goes straight to
            // endGroup instead.
            return;
        }

        rowWriter.endGroup();
    }

    /**
     * Formats the current cell with the configured pattern.
     */
    private static String formatCell(CellFormatter formatter) {
        // Uses the static pattern that export stored most recently, not a value passed in by the
        // caller.
        return formatter.formatValue(pattern);
    }
}
