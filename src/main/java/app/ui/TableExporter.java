/*
 * Exports rule-evaluation results for one game into a SQL database. exportTables gets or opens a
 * connection, turns off auto-commit and calls writeTables, which runs two setup statements. For
 * each Topic or TextEntry child of the game and each group key, it then walks that item and its
 * matching descendants depth-first. writeRecord inserts one row per real person with the value and
 * note, then one status row for the item. Everything is committed as a single transaction, and a
 * failure after auto-commit is turned off leads to a rollback; the table name comes from the game
 * name and is computed once.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * TableExporter - writes the result table produced by the rule evaluator into a SQL database
 * selected by the user via the connection dialog.
 */
public class TableExporter
{
    /**
     * Positional string table for the statements, labels and messages passed to DbUtil,
     * AppContext, Log and Dialogs.
     */
    private static final String[] strings;

    private final Session m_project;
    private final Group4 m_game;
    private final String m_tableName;

    static {
        // Decodes the string table
        String[] decoded = new String[21];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 5;
        int chunkOffset = -1;
        int keyChar = 88;
        int marker = -1;
        if (encodedLength == 0) strings = decoded; else
        while (true) {
            chunkOffset += 1;
            String chunk = encoded.substring(chunkOffset, chunkOffset + chunkLength);
            char[] encodedChars = chunk.toCharArray();
            int encodedIndex = 0;

            do {
                int mask;

                switch (encodedIndex % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 107;
                        break;
                }

                // XOR decoding, with the mask cycling through seven values by character position.
                encodedChars[encodedIndex] = (char)(encodedChars[encodedIndex] ^ (keyChar ^ mask));
                encodedIndex += 1;
            } while (encodedIndex < encodedChars.length);

            String decodedChunk = new String(encodedChars).intern();
            decoded[decodedCount++] = decodedChunk;
            chunkOffset += chunkLength;

            if (chunkOffset < encodedLength) {
                chunkLength = encoded.charAt(chunkOffset);
                continue;
            }

            if (marker == 0) {
                strings = decoded;
                break;
            }

            // Switches to the second encoded segment with a different chunk length and key; marker
            // 0 ends the loop afterwards.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 6;
            chunkOffset = -1;
            keyChar = 89;
            marker = 0;
        }
    }



    public TableExporter(final Session project, final Group4 game) {
        m_project = project;
        m_game = game;
        m_tableName = toSafeName(game);
    }

    /**
     * Keeps letters and digits (Unicode ones included) and turns every other character into an
     * underscore, so the length is unchanged: "Game 1!" becomes "Game_1_".
     */
    private String toSafeName(Group4 game) {
        final StringBuilder safe = new StringBuilder();

        for (final char c : game.getName().toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                safe.append(c);
            } else {
                safe.append('_');
            }
        }

        return safe.toString();
    }

    /**
     * Writes the full result table into the selected database, asking for a connection if none is given.
     */
    public void exportTables(DatabaseDialect connection, java.util.List<Group> keys, java.util.List<Person> items, GraphicsConfiguration gc)  {
        // A null or empty key list falls back to all modules of the project.
        if (keys == null || keys.size() == 0) {
            keys = m_project.getProjectFiles().getModules();
        }
        if (items == null || items.size() == 0) {
            // The default person list begins with a null entry; writeRecord skips null entries, so
            // it never produces a row.
            items = new ArrayList<Person>();
            items.add(null);
            items.addAll(m_project.getProfiles().getPersons());
        }
        // True only while the transaction is open and not committed, so the cleanup below rolls
        // back only after a failure.
        boolean close = false;
        try {
            if (connection == null) {
                // A cancelled connection dialog yields null, and the export then ends silently.
                connection = openSession(m_project, m_game.toString(), gc);
            }
            if (connection == null) {
                return;
            }

            ExportLogger.beginLogSession();
            // All inserts share one transaction so that a failure partway leaves nothing
            // committed.
            connection.setAutoCommit(false);
            close = true;

            writeTables(connection, keys, items);

            Log.info(strings[17]);
            connection.commit();
            close = false;
        }
        catch (final SQLException e) {
            // SQL errors go to DbUtil; any other exception is logged and shown as a failure
            // dialog.
            DbUtil.handle(e);
        }
        catch (final Exception e) {
            Log.error(e);
            Dialogs.showFailure(strings[7], m_project, e.getMessage());
        }
        // Reached after both success and a caught failure; the early return above skips this and
        // the cleanup.
        ExportLogger.endLogSession();
        // Errors from rollback or close are ignored so that cleanup cannot hide the original
        // outcome.
        try {
            if (close) {
                connection.rollback();
            }
            connection.close();
        }
        catch (final Exception ex) {
        }
    }

    private void writeTables(final DatabaseDialect connection, final List<Group> tableName, final List<Person> tableElement) throws SQLException {
        final Statement statement = connection.createStatement();
        DbUtil.execute(connection, statement, TableExporter.strings[1]);
        DbUtil.execute(connection, statement, TableExporter.strings[6]);
        // Exact class comparison, so subclasses of Topic or TextEntry are not exported.
        for (final ColumnNames temp : m_game.getChildren()) {
            if (temp.getClass() == Topic.class || temp.getClass() == TextEntry.class) {
                this.exportKeys(connection, tableName, tableElement, temp.getTopic());
            }
        }
    }

    private void exportKeys(final DatabaseDialect connection, final List<Group> tableName, final List<Person> tableElement, final ColumnNames item) throws SQLException {
        for (final Group key : tableName) {
            // Each key gets the evaluator paired with this game, and that evaluator is reused for
            // the whole subtree.
            this.exportRelated(connection, m_project.getPair(m_game, key), tableElement, item);
        }
    }

    private void exportRelated(final DatabaseDialect connection, final RuleEvaluator evaluator, final List<Person> tableElement, final ColumnNames item) throws SQLException {
        // Pre-order: the parent's rows are written before those of its children.
        this.writeRecord(connection, evaluator, item, tableElement);

        for (final ColumnNames child : item.getChildren()) {
            if (child.getClass() == Topic.class || child.getClass() == TextEntry.class) {
                this.exportRelated(connection, evaluator, tableElement, child.getTopic());
            }
        }
    }

    private void writeRecord(final DatabaseDialect connection, final RuleEvaluator evaluator, final ColumnNames item, final List<Person> tableElement) throws SQLException {
        final AppContext inserter = new AppContext(connection, TableExporter.strings[4]);
        final Group key = evaluator.getKey();
        final AnnotationStore ratingTable = evaluator.evaluate(item);

        // These columns are set once, before the loop, while the person, value and note columns
        // are set for each row.
        inserter.setValue(TableExporter.strings[15], m_tableName);
        inserter.setValue(TableExporter.strings[16], item.getName());
        inserter.setValue(TableExporter.strings[19], key.getName());

        for (final Person player : tableElement) {
            // Skips the null placeholder and the UNKNOWN person, so only real persons get rows.
            if (player != null && player != Person.UNKNOWN) {
                inserter.setValue(TableExporter.strings[18], player.getFirstName());
                String name;

                if (item.getClass() == Topic.class || item.getClass() == TextEntry.class) {
                    final Topic topic = item.getTopic();

                    if (topic.isEnabled()) {
                        final double value = topic.cost(evaluator, player);

                        // A negative cost is stored as an empty string instead of a number.
                        if (value < 0.0) {
                            name = "";
                        }
                        else {
                            name = ColumnFormat.format(value);
                        }
                    }
                    else {
                        // A disabled topic stores the event bus description for this key and
                        // person instead of a cost.
                        name = m_project.getEventBus().describe(evaluator.getKey(), player, topic).getText();
                    }
                }
                else {
                    name = item.resolveResult(evaluator, player).getText();
                }

                inserter.setValue(TableExporter.strings[0], name);
                String memo = null;
                if (ratingTable != null) {
                    // The note stays null when the evaluator returned no annotation store.
                    memo = ratingTable.getNote(player);
                }
                inserter.setValue(TableExporter.strings[5], memo);
                inserter.nextRow();
            }
        }

        // The result rows are finished before the separate status row for the same item is built.
        inserter.finish();
        final AppContext temp = new AppContext(connection, TableExporter.strings[14]);
        temp.setValue(TableExporter.strings[10], this.m_tableName);
        temp.setValue(TableExporter.strings[9], item.getName());
        temp.setValue(TableExporter.strings[3], key.getName());
        temp.setValue(TableExporter.strings[2], TableExporter.strings[11]);

        // Status choice: an inclusion of NO sets column entry 12; otherwise column entry 8 is
        // empty when the evaluator can use the item and gets entry 13 when it cannot.
        final Inclusion inclusion = key.getPolicy().getInclusion(item);

        if (inclusion == Inclusion.NO) {
            temp.setValue(TableExporter.strings[12], TableExporter.strings[20]);
        }
        else if (evaluator.isUsable(item)) {
            temp.setValue(TableExporter.strings[8], "");
        }
        else {
            temp.setValue(TableExporter.strings[8], TableExporter.strings[13]);
        }

        temp.execute();
    }

    private static DatabaseDialect openSession(final Session project, final String game, final GraphicsConfiguration gc) {
        ConnectionFactory database = null;
        try {
            // Cancelling works either by returning null or by throwing CancelledException, and
            // both give a null connection.
            database = ConnectionDialog.openDialog(new ConnectionFactory(), game, gc);

            if (database == null) {
                return null;
            }
        }
        catch (CancelledException e) {
            return null;
        }
        final DatabaseDialect connection = database.createConnection();
        if (connection != null) {
            // The catalog is set to the project name before any statement runs.
            connection.setCatalog(project.getName());
        }
        return connection;
    }
}
