/*
 * Buffers the values of one row in a map and turns each finished row into a batched insert on a
 * prepared statement for a single table. The statement's column list comes from the map's keys at
 * the time a row is added. When the keys change, the batch is written and a new statement is
 * prepared. Rows are sent in groups of at most the batch size. The remainder is sent by execute or
 * close. The static accessors all hand out one base-36 stamp of the class-load time.
 */
package app.ui;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes rows into one table in batches. Values set with put or setValue stay
 * set for the following rows until they are set again.
 */
public class AppContext {
    private static final int BATCH_SIZE = 500;
    /**
     * Computed once when the class loads, so every call in the same run returns the same text.
     */
    private static final String STAMP = Long.toString(System.currentTimeMillis(), 36);

    private final DatabaseDialect database;
    private final String table;
    /**
     * Insertion order of the keys fixes the column order of the statement; values are kept between
     * rows, so a column stays filled until it is set again.
     */
    private final Map<String, Object> row = new LinkedHashMap<>();
    private List<String> columns;
    private PreparedStatement statement;
    private int pending;
    private int count;

    public AppContext(DatabaseDialect database, String table) {
        this.database = database;
        this.table = table;
    }

    /** The stamp of this run of the program, written with the rows it exports. */
    public static String sessionStamp() {
        return STAMP;
    }

    public static String marker() {
        return STAMP;
    }

    public static String pending() {
        return STAMP;
    }

    public static String getStartMarker() {
        return STAMP;
    }

    public static String getCurrent() {
        return STAMP;
    }

    public void put(String column, Object value) {
        row.put(column, value);
    }

    public void setValue(String column, Object value) {
        put(column, value);
    }

    public void set(String column, Object value) {
        put(column, value);
    }

    /** Adds the current values as a row to the batch. */
    public void addBatch() throws SQLException {
        List<String> names = new ArrayList<>(row.keySet());
        // A change in the set or order of columns needs a new statement. Pending rows are written
        // first so they still go out under the old column list. For example, rows with a and b are
        // flushed before a row that adds c gets a statement for a, b, c.
        if (statement == null || !names.equals(columns)) {
            flushBatch();
            closeStatement();
            columns = names;
            statement = database.getConnection().prepareStatement(insertSql(names));
        }
        int i = 1;
        for (String name : names) {
            Object value = row.get(name);
            if (value == null) {
                // A null value is bound as a typed SQL NULL instead of through setObject.
                statement.setNull(i, Types.NULL);
            } else {
                statement.setObject(i, value);
            }
            i++;
        }
        statement.addBatch();
        pending++;
        count++;
        // Once 500 rows are pending, the batch is sent and the counter starts again at zero.
        if (pending >= BATCH_SIZE) {
            flushBatch();
        }
    }

    public void endRow() throws SQLException {
        addBatch();
    }

    public void nextRow() throws SQLException {
        addBatch();
    }

    public void addRow() throws SQLException {
        addBatch();
    }

    public void flush() throws SQLException {
        addBatch();
    }

    /** Writes the current values as a row now. */
    public void execute() throws SQLException {
        addBatch();
        flushBatch();
    }

    /** Writes the rows still in the batch and releases the statement. */
    public void close() throws SQLException {
        try {
            flushBatch();
        } finally {
            closeStatement();
        }
    }

    public void finish() throws SQLException {
        close();
    }

    /** @return the number of rows written */
    public int getCount() {
        return count;
    }

    private String insertSql(List<String> names) {
        StringBuilder sql = new StringBuilder("INSERT INTO ");
        // The table name goes through the dialect helper and the database's qualified naming; each
        // column name is quoted only where the database calls for it.
        sql.append(database.qualifiedName(DbUtil.dialectFor(table))).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                values.append(", ");
            }
            sql.append(database.quoteIfReserved(names.get(i)));
            values.append('?');
        }
        return sql.append(") VALUES (").append(values).append(')').toString();
    }

    private void flushBatch() throws SQLException {
        if (statement != null && pending > 0) {
            statement.executeBatch();
        }
        // The counter is reset even when nothing was executed, so a later addBatch counts from
        // zero.
        pending = 0;
    }

    private void closeStatement() throws SQLException {
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }

    @Override
    public String toString() {
        return table;
    }
}
