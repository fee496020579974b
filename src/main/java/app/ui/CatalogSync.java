/*
 * Copies rows from a database into the global registries after the user picks a connection in a
 * dialog. runSync gets a ConnectionFactory and hands it to syncSession, which opens one
 * DatabaseDialect, runs the import steps in a fixed order on it and always closes it. Each import
 * step queries a table through a Dialect and reads named columns. It then resolves the parent by
 * name, skips names already registered, and builds, finishes and attaches the new entry. Table,
 * column and message keys all come from the static __strings table.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CatalogSync {

    /**
     * Synchronizes the featureRegistry DB contents with the global registries
     * (RuleRegistry, CategoryRegistry, LevelRegistry).
     */    
    public static void runSync(boolean clear, final GraphicsConfiguration ptr) {
        // open connection
        try {
            // A null factory means there is nothing to sync. Cancelling the dialog throws
            // CancelledException, which is swallowed, so cancelling ends quietly.
            ConnectionFactory cf = ConnectionDialog.openDialog(new ConnectionFactory(),
                    StoreFacade.getAppName(), ptr);
            if (cf != null) {
                syncSession(cf, clear);
            }
        } catch (CancelledException de) {
            // ignored
        }
    }
    
    // do a transaction, with good error recovery
    public static void syncSession(ConnectionFactory cf, boolean clear) {
        // dc is declared outside the try so the finally block can close whatever connection was
        // opened.
        DatabaseDialect dc = null;
        try {
            // Because of short-circuiting, openConnection runs only for a non-null factory, and
            // the imports run only when that call yields a dialect with a live connection.
            if (cf != null && (dc = cf.openConnection()) != null && dc.getConnection() != null) {
                MessageLog.logCount(__strings[0] + dc + __strings[21], new AppContext[0]);
                // Order: nodes go into the main store, then levels into LevelRegistry, then
                // categories into CategoryRegistry, then options with the clear flag.
                importNodes(dc);
                importModules(dc);
                importCategories(dc);
                applyOptions(dc, clear);
                Dialogs.showInfo(((Session) null).getComponent(), Messages2.getMessage(__strings[8]),
                        dc.toString());
            } 
        } catch (SQLException sq) {
            // This catch must stay before the general Exception catch: SQLException is a subclass
            // of Exception, so the reversed order would not compile.
            DbUtil.report(sq);
        } catch (Exception sq) {
            Log.log(sq);
            Dialogs.showFailure(Messages2.getMessage(__strings[5]), sq.getMessage());
        } finally {
            try {
                // Close failures are swallowed so they cannot replace the outcome already
                // reported.
                if (dc != null)
                    dc.close();
            } catch (Exception dq2) {
                // silently ignore
            }
        }
    }

    private static void importNodes(DatabaseDialect dc) throws SQLException {
        RuleRegistry cr = StoreFacade.getMainStore();
        Dialect dt = DbUtil.getDialect(__strings[20]);
        // With a non-null marker, rows with an unknown parent or an existing name are skipped and
        // every other row is imported. With a null marker nothing is skipped, and the loop ends
        // after the first row it imports.
        final String sid = AppContext.getStartMarker();

        // The table name is quoted by the dialect if it is reserved, then joined with the suffix
        // entry before the query runs.
        ResultSet rs1 = dt.queryTables(dc, null, null, dc
                .quoteIfReserved(__strings[9]) + __strings[16]);
        while (rs1.next()) {
             String name = dt.readString(rs1, __strings[12]);
             String parent = dt.readString(rs1, __strings[2]);
             String title = dt.readString(rs1, __strings[6]);
            Item2 parentCategory = StoreFacade.getMainStore().find(parent);
            if (parentCategory == null && sid != null)
                continue;

            // if exists then skip to next possibility
            Item2 ec = cr.find(name);
            if (ec != null) {
                MessageLog.logCount(__strings[1] + Messages2.format(__strings[15], name),
                        new AppContext[0]);
                if (sid != null)
                    continue;
            }

            // build a category
            Item2 rc = new Item2(name, title, parentCategory);
            // The item is finished before it is attached under its parent.
            rc.finish();
            cr.attach(parentCategory, rc);
            if (sid == null)
                break;
        }
    }


    private static void importModules(DatabaseDialect dc) throws SQLException {
        final String sid = AppContext.getStartMarker();
        Dialect dt = DbUtil.getDialect(__strings[18]);
        ResultSet rs2 = dt.queryTables(dc, null, null, dc
                .quoteIfReserved(__strings[7]) + __strings[4]);
        while (rs2.next()) {
             String name = dt.readString(rs2, __strings[19]);
             String parent = dt.readString(rs2, __strings[11]);
             String des = dt.readString(rs2, __strings[14]);
            // A new level needs its parent level, since the child takes its level number from the
            // parent.
            Option ef = LevelRegistry.findLevel(parent);
            if (ef == null) {
                MessageLog.logDetailWarning(parent, null, 0);
                if (sid != null)
                    continue;
            }

            // if exists then skip to next possibility
            if (LevelRegistry.findLevel(name) != null) {
                MessageLog.logCount(__strings[3] + Messages2.format(__strings[17], name), new AppContext[0]);
                if (sid != null)
                    continue;
            }

            // Example: a parent whose getLevel() returns 3 produces a new Option created with
            // level number 3.
            int levelNumber = ef.getLevel();
            Option f = new Option(name, des, ef, levelNumber);
            // The option is sealed before LevelRegistry links it to its parent.
            f.markSealed ();
            LevelRegistry.link(ef, f);
            if (sid == null)
                break;
        }

    }

    private static void importCategories(DatabaseDialect dc) throws SQLException {        
        final String sid = AppContext.getStartMarker();

        Dialect dt = DbUtil.getDialect(__strings[13]);
        // This reads the same table and columns as importNodes. Parents here are resolved through
        // PropertyRegistry, and results are registered in CategoryRegistry rather than the main
        // store.
        ResultSet rs1 = dt.queryTables(dc, null, null, dc
                .quoteIfReserved(__strings[9]) + __strings[16]);
        while (rs1.next()) {
            String name = dt.readString(rs1, __strings[12]);
            String parent = dt.readString(rs1, __strings[2]);
            String title = dt.readString(rs1, __strings[6]);
            Category3 parentCategory = PropertyRegistry.findRule(parent);
            if (parentCategory == null && sid != null)
                continue;

            // if exists then skip to next possibility
            Category3 ec = CategoryRegistry.find(name);
            if (ec != null) {
                MessageLog.logCount(__strings[1] + Messages2.format(__strings[10], name), new AppContext[0]);
                if (sid != null)
                    continue;
            }

            // build a category
            Category3 rc = new Category3(name, title, parentCategory);
            rc.finish();
            CategoryRegistry.register(rc);
            if (sid == null)
                break;
        }

    }



    private static void applyOptions(DatabaseDialect dt, boolean opt) {
    }

    
    /**
     * Holds 22 entries, filled once by the static block below and read by index throughout the
     * class.
     */
    static private final String __strings[];

    // decodes the XOR-masked string table, stored in two parts of chunks
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk is 8 chars long. After each chunk, the char that follows it gives the
        // next chunk's length, and the pre-increment of offset then steps past that char. Trace:
        // offset -1 becomes 0, chars 0 to 7 are decoded, offset becomes 8, charAt(8) sets the new
        // length, and the next chunk starts at 9.
        int chunkLength = 8;
        int offset = -1;
        int key = 104;
        boolean lastPart = false;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // The mask cycles through seven values by position modulo 7 and is combined with
                // the current part's key.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // When the first part runs out, decoding switches to the second part: key 39, first
            // chunk length 16, offset reset. lastPart makes the loop end after that part.
            packed = "";
            packedLength = "".length();
            chunkLength = 16;
            offset = -1;
            key = 39;
            lastPart = true;
        }
        __strings = decoded;
    }
}
