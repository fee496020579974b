/*
 * Copies search and spell data from a Session into database tables, using one transaction per
 * export. Each public static export method fills in defaults for missing inputs and asks for a
 * connection through a dialog when none is given. It then turns off auto-commit, hands the rows to
 * a private writer on a new instance, commits, shows a result dialog and closes the connection,
 * rolling back if the commit was not reached. The writers run setup statements, then add rows to
 * AppContext batches keyed by a running row index, with one detail row per person. Every string
 * they use comes from the sf table built in the static initializer.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TableExporter2 {

    /**
     * Connection that every writer uses for createStatement and for each AppContext batch; it is
     * the one the export method opened or received and already switched to manual commit.
     */
    private final DatabaseDialect connection;
    /**
     * The writers consult this session only for isMode1, which chooses the figures for the detail
     * rows, and for the source filter applied to cached items.
     */
    private final Session         context;

    /**
     * String table filled once by the static initializer; methods fetch the texts passed to
     * executeSql, the batch column keys, log messages and dialog titles from it by fixed index, so
     * every index used below depends on the table's order.
     */
    private static final String[] sf;

    public TableExporter2(DatabaseDialect connection, Session context) {
        this.connection = connection;
        this.context = context;
    }

    /**
     * Exports the search results and per-person figures for each cell. A null cells argument falls
     * back to the session's search index results. A null or empty people list becomes a null entry
     * followed by every profile person, so with two profiles each cell gets three detail rows, the
     * first for no specific person.
     */
    public static void exportItems(DatabaseDialect connection, Session session, Iterable<Cell> cells,
            List<Person> people, GraphicsConfiguration peer) {
        if (cells == null) {
            cells = Arrays.asList(session.getSearchIndex().getResults());
        }
        if (people == null || people.size() == 0) {
            people = new ArrayList<Person>();
            people.add(null);
            people.addAll(session.getProfiles().getPeople());
        }
        DatabaseDialect c = connection;
        // owned is true only between switching off auto-commit and a successful commit, so the
        // cleanup below rolls back exactly the transactions a failure left open.
        boolean owned = false;
        try {
            if (c == null) {
                c = openConnection(session, Messages2.translate(sf[32]), peer);
            }
            // A cancelled or failed dialog leaves c null; returning here skips the log session and
            // the cleanup, which have nothing to undo because neither the log session nor the
            // transaction has started.
            if (c == null) {
                return;
            }
            // The catalog is set even for a connection the caller supplied, so the writes always
            // target the catalog named after the session.
            c.setCatalog(session.getName());
            ExportLogger.beginLogSession();
            c.setAutoCommit(false);
            owned = true;
            TableExporter2 exp = new TableExporter2(c, session);
            exp.writeItemRows(cells, people);
            Log.log(sf[12]);
            c.commit();
            owned = false;
            Dialogs.showInfo(session, Messages2.translate(sf[25]), c.toString());
        } catch (SQLException e) {
            DbUtil.reportSqlError(e);
        } catch (Exception e) {
            Log.log(e);
            Dialogs.showFailure(sf[28], session, e.getMessage());
        }
        // Reached after success or after a caught failure, ending the log session opened before
        // the transaction.
        ExportLogger.endLogSession();
        try {
            if (owned) {
                c.rollback();
            }
            // The connection is closed whether it was opened here or passed in, so a supplied
            // connection cannot be used after this call; errors from rollback or close are only
            // logged.
            c.close();
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Same flow as exportItems for resolver entries, defaulting to the session's search store
     * records; here errors during rollback or close are swallowed without logging.
     */
    public static void exportEntries(DatabaseDialect connection, Session session,
            Collection<EntryResolver> rates, List<Person> people, GraphicsConfiguration peer) {
        if (rates == null) {
            rates = session.getSearchStore().getRecords();
        }
        if (people == null || people.size() == 0) {
            people = new ArrayList<Person>();
            people.add(null);
            people.addAll(session.getProfiles().getPeople());
        }
        DatabaseDialect c = connection;
        boolean owned = false;
        try {
            if (c == null) {
                c = openConnection(session, Messages2.translate(sf[49]), peer);
            }
            if (c == null) {
                return;
            }
            c.setCatalog(session.getName());
            ExportLogger.beginLogSession();
            c.setAutoCommit(false);
            owned = true;
            TableExporter2 exp = new TableExporter2(c, session);
            exp.writeEntryRows(rates, people);
            Log.log(sf[12]);
            c.commit();
            owned = false;
            Dialogs.showInfo(session, Messages2.translate(sf[25]), c.toString());
        } catch (SQLException e) {
            DbUtil.reportSqlError(e);
        } catch (Exception e) {
            Log.log(e);
            Dialogs.showFailure(sf[28], session, e.getMessage());
        }
        ExportLogger.endLogSession();
        try {
            if (owned) {
                c.rollback();
            }
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same flow for the spell index items, with its own dialog title, log message and result texts
     * taken from the table.
     */
    public static void exportRows(DatabaseDialect connection, Session session, Iterable<Cell> rows,
            List<Person> people, GraphicsConfiguration peer) {
        if (rows == null) {
            rows = Arrays.asList(session.getSpellIndex().getItems());
        }
        if (people == null || people.size() == 0) {
            people = new ArrayList<Person>();
            people.add(null);
            people.addAll(session.getProfiles().getPeople());
        }
        DatabaseDialect c = connection;
        boolean owned = false;
        try {
            if (c == null) {
                c = openConnection(session, Messages2.translate(sf[53]), peer);
            }
            if (c == null) {
                return;
            }
            c.setCatalog(session.getName());
            ExportLogger.beginLogSession();
            c.setAutoCommit(false);
            owned = true;
            TableExporter2 exp = new TableExporter2(c, session);
            exp.writeRowsBatch(rows, people);
            Log.log(sf[11]);
            c.commit();
            owned = false;
            Dialogs.showInfo(session, Messages2.translate(sf[44]), c.toString());
        } catch (SQLException e) {
            DbUtil.reportSqlError(e);
        } catch (Exception e) {
            Log.log(e);
            Dialogs.showFailure(sf[5], session, e.getMessage());
        }
        ExportLogger.endLogSession();
        try {
            if (owned) {
                c.rollback();
            }
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Same flow for the spell store's groups, whose rows are written by writeRecordsBatch.
     */
    public static void exportRecords(DatabaseDialect connection, Session session,
            Collection<EntryResolver> records, List<Person> people, GraphicsConfiguration peer) {
        if (records == null) {
            records = session.getSpellStore().getGroups();
        }
        if (people == null || people.size() == 0) {
            people = new ArrayList<Person>();
            people.add(null);
            people.addAll(session.getProfiles().getPeople());
        }
        DatabaseDialect c = connection;
        boolean owned = false;
        try {
            if (c == null) {
                c = openConnection(session, Messages2.translate(sf[61]), peer);
            }
            if (c == null) {
                return;
            }
            c.setCatalog(session.getName());
            ExportLogger.beginLogSession();
            c.setAutoCommit(false);
            owned = true;
            TableExporter2 exp = new TableExporter2(c, session);
            exp.writeRecordsBatch(records, people);
            Log.log(sf[12]);
            c.commit();
            owned = false;
            Dialogs.showInfo(session, Messages2.translate(sf[25]), c.toString());
        } catch (SQLException e) {
            DbUtil.reportSqlError(e);
        } catch (Exception e) {
            Log.log(e);
            Dialogs.showFailure(sf[28], session, e.getMessage());
        }
        ExportLogger.endLogSession();
        try {
            if (owned) {
                c.rollback();
            }
            c.close();
        } catch (Exception e) {
        }
    }

    /**
     * Writes one item row per cell and one cell row per person, both carrying the same index rid
     * so the rows can be matched. A third batch of filter rows is written only when the
     * entitlement check passes. Each setup statement runs on a plain Statement just before the
     * matching AppContext is constructed.
     */
    private void writeItemRows(Iterable<Cell> items, List<Person> people) throws SQLException {
        Statement s = connection.createStatement();
        DbUtil.executeSql(connection, s, sf[35]);
        AppContext itemTemp = new AppContext(connection, sf[10]);
        DbUtil.executeSql(connection, s, sf[52]);
        String ssid = AppContext.sessionStamp();
        AppContext cellTemp = new AppContext(connection, sf[38]);
        AppContext filterTemp = null;
        if (Entitlements.isAllowed(sf[33])) {
            DbUtil.executeSql(connection, s, sf[14]);
            filterTemp = new AppContext(connection, sf[50]);
        }
        int rid = 0;
        for (Cell cell : items) {
            itemTemp.put(sf[36], cell.getBorderStyle().getSimpleName());
            itemTemp.put(sf[0], cell.getBackground().getName());
            ResourceKey resource = cell.getNumberFormat();
            itemTemp.put(sf[3], resource.getPrimaryAlias());
            // The raw value of the cell's number format under its border style supplies both the
            // count and the total, the total stored as a float.
            Value complete = cell.getBorderStyle().getRawValue(resource);
            itemTemp.put(sf[27], complete.getCount());
            itemTemp.put(sf[29], (float) complete.getTotal());
            Alignment alignment = cell.getAlignment();
            // A missing alignment is written as 100 in place of a code.
            itemTemp.put(sf[26], (alignment == null ? 100 : alignment.getCode()));
            itemTemp.put(sf[43], (float) cell.getLabel().getValue());
            itemTemp.put(sf[31], rid);
            itemTemp.addBatch();
            // The row index is set once per cell and stays in cellTemp for every person row added
            // below.
            cellTemp.put(sf[31], rid);
            for (Person person : people) {
                // A null person, which the default list puts first, is written with a fixed name
                // from the table and is still passed to getValueFor and the other per-person
                // lookups.
                cellTemp.put(sf[51], (person == null ? sf[21] : person.getFirstName()));
                Value level = cell.getValueFor(person);
                // Mode1 stores the count and the grade level divided by 100, so a level of 85
                // becomes 0.85; otherwise the value total and the margin total are stored.
                if (context.isMode1()) {
                    cellTemp.put(sf[37], (float) level.getCount());
                    cellTemp.put(sf[25], cell.getGradeFor(person).getLevel() / 100.0F);
                } else {
                    cellTemp.put(sf[37], (float) level.getTotal());
                    cellTemp.put(sf[25], (float) cell.getMarginFor(person).getTotal());
                }
                cellTemp.addBatch();
            }
            if (filterTemp != null) {
                filterTemp.put(sf[31], rid);
                Collection<Cell> cset = new ArrayList<Cell>();
                cset.add(cell);
                // Wrapping the single cell in its own ItemSet makes the ValueTable rate the cached
                // items against that cell alone.
                ItemSet cs = new ItemSet(cset);
                ValueTable cm =
                        new ValueTable(StoreFacade.getDefaultRegistry(), cell.getBorderStyle().getTarget(), cs);
                for (Item2 ch : StoreFacade.getCachedItems()) {
                    if (!context.getSourceFilter().isItemEnabled(ch)) {
                        continue;
                    }
                    Rating grade = cm.get(ch);
                    // Only cached items that pass the source filter and have a positive grade
                    // level produce a filter row; a null grade or a level of 0 or below is
                    // skipped.
                    if (grade == null || grade.getLevel() <= 0) {
                        continue;
                    }
                    filterTemp.put(sf[15], grade.getLevel());
                    filterTemp.put(sf[2], ch.getName());
                    filterTemp.addBatch();
                }
            }
            // rid grows only after all rows for the current cell are batched, so the indices run
            // 0, 1, 2 in iteration order.
            rid++;
        }
        // The contexts are closed only after the loop, and the filter context only when it was
        // created.
        itemTemp.close();
        cellTemp.close();
        if (filterTemp != null) {
            filterTemp.close();
        }
        // filterTemp is null here when the entitlement was not granted.
        MessageLog.logCount(sf[57], itemTemp, cellTemp, filterTemp);
    }

    /**
     * Writes one entry row per resolver and one detail row per person, linked by index i. The
     * entry row's rate comes from getRate(null), while the per-person loop stores counts or totals
     * the same way as the item writer.
     */
    private void writeEntryRows(Collection<EntryResolver> rates, List<Person> eligible) throws SQLException {
        String ssid = AppContext.sessionStamp();
        Statement s = connection.createStatement();
        DbUtil.executeSql(connection, s, sf[39]);
        AppContext entryTemp = new AppContext(connection, sf[20]);
        DbUtil.executeSql(connection, s, sf[6]);
        AppContext detailTemp = new AppContext(connection, sf[45]);
        int i = 0;
        for (EntryResolver resolver : rates) {
            entryTemp.put(sf[1], resolver.getOwner().getSimpleName());
            entryTemp.put(sf[47], resolver.getSpec().getName());
            entryTemp.put(sf[0], resolver.getPerson().getFirstName());
            ResourceKey anchor = resolver.getFromKey();
            ResourceKey focus = resolver.getToKey();
            entryTemp.put(sf[40], anchor.getPrimaryAlias());
            entryTemp.put(sf[18], focus.getPrimaryAlias());
            // Count and total come from the owner's raw value for the from key; the to key
            // contributes only its alias.
            Value vAnchor = resolver.getOwner().getRawValue(anchor);
            entryTemp.put(sf[34], vAnchor.getCount());
            entryTemp.put(sf[48], (float) vAnchor.getTotal());
            Alignment alignment = resolver.getAlignment();
            entryTemp.put(sf[4], (alignment == null ? 100 : alignment.getCode()));
            entryTemp.put(sf[43], (float) resolver.getRate(null).getScore());
            entryTemp.put(sf[31], i);
            entryTemp.addBatch();
            detailTemp.put(sf[31], i);
            for (Person person : eligible) {
                detailTemp.put(sf[51], (person == null ? sf[21] : person.getFirstName()));
                Value level = resolver.getValueFor(person);
                if (context.isMode1()) {
                    detailTemp.put(sf[37], (float) level.getCount());
                    detailTemp.put(sf[25], resolver.getGradeFor(person).getLevel() / 100.0F);
                } else {
                    detailTemp.put(sf[37], (float) level.getTotal());
                    detailTemp.put(sf[25], (float) resolver.getMarginFor(person).getTotal());
                }
                detailTemp.addBatch();
            }
            i++;
        }
        entryTemp.close();
        detailTemp.close();
        MessageLog.logCount(sf[19], entryTemp, detailTemp);
    }

    /**
     * Writes one row per spell cell and per-person rows holding the font name and label value
     * besides the mode-dependent figures; the person column and its no-person text use different
     * table indices from the other writers.
     */
    private void writeRowsBatch(Iterable<Cell> cells, List<Person> eligible) throws SQLException {
        Statement s = connection.createStatement();
        DbUtil.executeSql(connection, s, sf[59]);
        String ssid = AppContext.sessionStamp();
        AppContext rowTemp = new AppContext(connection, sf[23]);
        DbUtil.executeSql(connection, s, sf[9]);
        AppContext cellTemp = new AppContext(connection, sf[16]);
        int i = 0;
        for (Cell cell : cells) {
            rowTemp.put(sf[41], cell.getBorderStyle().getSimpleName());
            rowTemp.put(sf[17], cell.getBackground().getName());
            rowTemp.put(sf[56], i);
            rowTemp.addBatch();
            cellTemp.put(sf[31], i);
            for (Person person : eligible) {
                cellTemp.put(sf[62], (person == null ? sf[13] : person.getFirstName()));
                cellTemp.put(sf[54], cell.getFontFor(person).getName());
                cellTemp.put(sf[7], (float) cell.getLabelFor(person).getValue());
                Value count = cell.getValueFor(person);
                if (context.isMode1()) {
                    cellTemp.put(sf[37], (float) count.getCount());
                    cellTemp.put(sf[25], cell.getGradeFor(person).getLevel() / 100.0F);
                } else {
                    cellTemp.put(sf[37], (float) count.getTotal());
                    cellTemp.put(sf[25], (float) cell.getMarginFor(person).getTotal());
                }
                cellTemp.addBatch();
            }
            i++;
        }
        rowTemp.close();
        cellTemp.close();
        MessageLog.logCount(sf[55], rowTemp, cellTemp);
    }

    /**
     * Writes one job row per record and per-person entry rows whose label and rate are looked up
     * for each person, null included, not once per record.
     */
    private void writeRecordsBatch(Collection<EntryResolver> records, List<Person> eligible) throws SQLException {
        Statement s = connection.createStatement();
        DbUtil.executeSql(connection, s, sf[60]);
        AppContext jobTemp = new AppContext(connection, sf[63]);
        String ssid = AppContext.sessionStamp();
        DbUtil.executeSql(connection, s, sf[30]);
        AppContext entryTemp = new AppContext(connection, sf[46]);
        int i = 0;
        for (EntryResolver resolver : records) {
            jobTemp.put(sf[58], resolver.getOwner().getSimpleName());
            jobTemp.put(sf[22], resolver.getSpec().getName());
            jobTemp.put(sf[0], resolver.getPerson().getFirstName());
            jobTemp.put(sf[31], i);
            jobTemp.addBatch();
            entryTemp.put(sf[31], i);
            for (Person person : eligible) {
                entryTemp.put(sf[51], (person == null ? sf[21] : person.getFirstName()));
                entryTemp.put(sf[24], resolver.getLabelFor(person).getName());
                entryTemp.put(sf[43], (float) resolver.getRate(person).getScore());
                Value count = resolver.getValueFor(person);
                if (context.isMode1()) {
                    entryTemp.put(sf[37], (float) count.getCount());
                    entryTemp.put(sf[25], resolver.getGradeFor(person).getLevel() / 100.0F);
                } else {
                    entryTemp.put(sf[37], (float) count.getTotal());
                    entryTemp.put(sf[25], (float) resolver.getMarginFor(person).getTotal());
                }
                entryTemp.addBatch();
            }
            i++;
        }
        jobTemp.close();
        entryTemp.close();
        MessageLog.logCount(sf[8], jobTemp, entryTemp);
    }

    /**
     * Shows the connection dialog with the given title and builds a connection from the chosen
     * settings. It returns null when the dialog is cancelled, yields no settings, or the factory
     * gives no connection, and the export methods treat null as a silent abort.
     */
    private static DatabaseDialect openConnection(Session session, String title, GraphicsConfiguration peer) {
        ConnectionFactory settings = null;
        try {
            settings = ConnectionDialog.openDialog(new ConnectionFactory(), title, peer);
        } catch (CancelledException e) {
            return null;
        }
        if (settings == null) {
            return null;
        }
        DatabaseDialect db = settings.createConnection();
        if (db != null) {
            // The catalog is set here and again by the caller after its null check.
            db.setCatalog(session.getName());
        }
        return db;
    }

    static {
        // Decodes the string table: two packed parts of length-prefixed, XOR-masked entries.
        String[] table = new String[64];
        // count is the next free slot in table. pos starts one before the next entry because each
        // pass first increments it, which also steps over the length character read at the end of
        // the previous pass.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 65;
        boolean secondPart = false;
        while (packedLength > 0) {
            pos++;
            // Each entry is chunkLength characters long; the first length is fixed per part, and
            // each later length is the character right after the previous entry.
            char[] d = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the entry and is
                // combined with the part's key before being XORed into each character.
                switch (i % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                d[i] ^= (char) (key ^ mask);
                i++;
            } while (i < d.length);
            // Entries are interned and stored in reading order, so sf indices follow their
            // position across both parts.
            table[count++] = new String(d).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When a part runs out, the loop switches once to the second part with its own initial
            // length and key, and stops after that part ends.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            pos = -1;
            key = 106;
        }
        sf = table;
    }

}
