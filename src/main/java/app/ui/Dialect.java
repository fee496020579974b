package app.ui;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One table of a database: reads its rows through a DatabaseDialect, which
 * gives the table's qualified name, and reads column values from them.
 */
public class Dialect {
    private final String name;

    Dialect(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** Rows of the table. */
    public ResultSet query(DatabaseDialect db) throws SQLException {
        return select(db);
    }

    public ResultSet queryAll(DatabaseDialect db) throws SQLException {
        return select(db);
    }

    public ResultSet select(DatabaseDialect db) throws SQLException {
        return queryTables(db, null, null, null);
    }

    /**
     * Selects rows of the table.
     *
     * @param columns the column list, or null for all columns
     * @param condition the condition, or null for all rows
     * @param order the ordering, or null
     */
    public ResultSet queryTables(DatabaseDialect db, String columns, String condition, String order) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(columns == null ? "*" : columns);
        sql.append(" FROM ").append(db.qualifiedName(this));
        if (condition != null && condition.length() > 0) {
            sql.append(" WHERE ").append(condition);
        }
        if (order != null && order.length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        PreparedStatement statement = db.getConnection().prepareStatement(sql.toString());
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    /** Whether rows of this table are kept per catalog on the connection. */
    public boolean needsCatalog(DatabaseDialect db) {
        return db.getCatalog() != null && db.getCatalog().length() > 0;
    }

    /** @return the column's text, or "" when it is null */
    public String readString(ResultSet rs, String column) throws SQLException {
        String value = rs.getString(column);
        return value == null ? "" : value.trim();
    }

    public String read(ResultSet rs, String column) throws SQLException {
        return readString(rs, column);
    }

    /** @return the column's text, or null */
    public String getString(ResultSet rs, String column) throws SQLException {
        return rs.getString(column);
    }

    public int getInt(ResultSet rs, String column) throws SQLException {
        return rs.getInt(column);
    }

    public boolean getBoolean(ResultSet rs, String column) throws SQLException {
        return rs.getBoolean(column);
    }

    @Override
    public String toString() {
        return name;
    }
}
