/*
 * Keeps the rows read from table files in one static map from category name to list; loadFile
 * fills it and getRows reads it. loadFile parses the whole file first and shows a dialog on a read
 * or parse failure. It then merges the categories while holding the class lock that getRows also
 * takes. Each load appends, so loading a file twice lists its rows twice.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scoring tables read from table files: a top-level element per category, one row element per
 * scored entry under it.
 */
public class TableLoader {
    private static final String CODE = "";
    private static final String INDEX = "";
    private static final String BOOK = "";
    private static final String REF = "";

    /**
     * Lists grow across loads and are never replaced, so a list handed out by getRows is a
     * read-only view that also shows rows added by later loads.
     */
    private static final Map<String, List<TableRow2>> rowsByCategory = new HashMap<>();

    private TableLoader() {
    }

    public static synchronized List<TableRow2> getRows(String category) {
        // A null or unknown category yields an empty list rather than null.
        List<TableRow2> rows = category == null ? null : rowsByCategory.get(category);
        return rows == null ? Collections.<TableRow2>emptyList() : Collections.unmodifiableList(rows);
    }

    /** Reads a table file; its rows are added to those of their categories. Errors are shown, not thrown. */
    public static void loadFile(File file, GraphicsConfiguration gc) {
        IniElement root;
        try {
            root = AltFormatReader.readFile(file);
        } catch (IOException ex) {
            Dialogs.showException(gc, file.getPath(), ex);
            return;
        } catch (ParseException2 ex) {
            Dialogs.showParseError(gc, file.getPath(), ex);
            return;
        }
        if (root == null) {
            return;
        }
        synchronized (TableLoader.class) {
            for (Node category : root.childNodes()) {
                List<TableRow2> rows = rowsByCategory.computeIfAbsent(category.getName(), k -> new ArrayList<>());
                for (Node row : category.childNodes()) {
                    String ref = row.getAttr(REF, null);
                    String code = row.getAttr(CODE, "");
                    // A row with no reference or an empty code is logged with the file and row
                    // name and then skipped, so the rest of the file still loads.
                    if (ref == null || code.isEmpty()) {
                        Log.warn(file.getName(), row.getName());
                        continue;
                    }
                    // Only the code's first character is kept, upper-cased, so codes "x" and "X"
                    // give the same row code; a missing index reads as 0.0.
                    rows.add(new TableRow2(Character.toUpperCase(code.charAt(0)), row.getDoubleAttr(INDEX, 0.0),
                            row.getAttr(BOOK, null), ref));
                }
            }
        }
    }
}
