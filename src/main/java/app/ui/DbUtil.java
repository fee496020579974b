package app.ui;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/** Statements and errors of the database jobs. */
public class DbUtil {
    private static final Map<String, Dialect> tables = new HashMap<>();

    private DbUtil() {
    }

    /** The table of the given name. */
    public static synchronized Dialect dialectFor(String name) {
        Dialect table = tables.get(name);
        if (table == null) {
            table = new Dialect(name);
            tables.put(name, table);
        }
        return table;
    }

    public static Dialect getDialect(String name) {
        return dialectFor(name);
    }

    public static Dialect tableFor(String name) {
        return dialectFor(name);
    }

    /** Runs one statement of a job, writing it to the export log first. */
    public static void execute(DatabaseDialect db, Statement statement, String sql) throws SQLException {
        ExportLogger.log(sql);
        statement.execute(sql);
    }

    public static void executeSql(DatabaseDialect db, Statement statement, String sql) throws SQLException {
        execute(db, statement, sql);
    }

    /** Logs the error and each one chained to it, and shows it to the user. */
    public static void report(SQLException e) {
        for (SQLException next = e; next != null; next = next.getNextException()) {
            MessageLog.logThrowable(next);
            if (next.getNextException() == next) {
                break;
            }
        }
        Dialogs.showException(e.getSQLState() == null ? "" : e.getSQLState(), e);
    }

    public static void reportSqlError(SQLException e) {
        report(e);
    }

    public static void handle(SQLException e) {
        report(e);
    }
}
