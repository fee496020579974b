/*
 * Holds the fields of a connection form and turns them into a JDBC URL and a property set for
 * DriverManager. Every string field stays non-null; only the password may be null.
 * createConnection connects and picks a keyword set and alias map by the product name the driver
 * reports. It then adds the driver's own SQL keywords and wraps everything in a DatabaseDialect.
 * On an SQLException it reports the error, closes any opened connection and returns null.
 */
package app.ui;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The settings of a database connection, as the connection form fills them,
 * and the connection made from them. The host is "host[:port]", or a whole
 * JDBC URL; the server names the product's JDBC scheme (for example
 * "mariadb" or "postgresql"); the path is the prefix of the table names; the
 * options are "key=value" pairs separated by ';' or '&amp;'.
 */
public class ConnectionFactory {
    private static final String JDBC = "jdbc:";

    private String name = "";
    private String host = "";
    private String user = "";
    private String server = "";
    private String database = "";
    private String path = "";
    /**
     * Null means no password property is sent.
     */
    private char[] password;
    private String options = "";

    public ConnectionFactory() {
    }

    /**
     * Settings given by the launcher: its user and password are used where the
     * account gives none.
     */
    public ConnectionFactory(String user, String password, String location, String account, char[] accountPassword, String options) {
        this.name = value(user);
        this.host = value(location);
        // A null or empty account falls back to the launcher user, and a null or empty account
        // password falls back to the launcher password.
        this.user = account == null || account.length() == 0 ? value(user) : account;
        this.password = accountPassword == null || accountPassword.length == 0
                ? (password == null ? null : password.toCharArray()) : accountPassword;
        this.options = value(options);
    }

    /**
     * Maps null to "", which is why the length checks elsewhere need no null test.
     */
    private static String value(String s) {
        return s == null ? "" : s;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = value(name);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = value(host);
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = value(user);
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = value(server);
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = value(database);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = value(path);
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = value(options);
    }

    /** The JDBC URL of these settings. */
    String getUrl() {
        // A host starting with "jdbc:" in any letter case is the whole URL; server and database
        // are then ignored.
        if (host.regionMatches(true, 0, JDBC, 0, JDBC.length())) {
            return host;
        }
        String scheme = server.regionMatches(true, 0, JDBC, 0, JDBC.length()) ? server.substring(JDBC.length()) : server;
        StringBuilder url = new StringBuilder(JDBC).append(scheme.toLowerCase(Locale.ROOT)).append("://").append(host).append('/');
        url.append(database);
        return url.toString();
    }

    private Properties connectionProperties() {
        Properties properties = new Properties();
        // Splits on either ';' or '&'. Pieces with no '=' or with '=' first are dropped, and keys
        // and values are trimmed, so "a = 1;;b" yields only a=1.
        for (String option : options.split("[;&]")) {
            int eq = option.indexOf('=');
            if (eq > 0) {
                properties.setProperty(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
            }
        }
        // Set after the options, so a non-empty user and any password override "user" or
        // "password" given among the options.
        if (user.length() > 0) {
            properties.setProperty("user", user);
        }
        if (password != null) {
            properties.setProperty("password", new String(password));
        }
        return properties;
    }

    /**
     * Connects to the database.
     *
     * @return the connection, or null when it cannot be made (the error is reported)
     */
    public DatabaseDialect createConnection() {
        Connection connection = null;
        try {
            connection = DriverManager.getConnection(getUrl(), connectionProperties());
            DatabaseMetaData meta = connection.getMetaData();
            String vendor = meta.getDatabaseProductName();
            String product = vendor == null ? "" : vendor.toLowerCase(Locale.ROOT);
            // Case-insensitive ordering keeps keywords that differ only in letter case as one.
            Collection<String> keywords = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            Map<String, String> aliases;
            // Matched by substring of the lower-cased product name; any product other than
            // MariaDB, MySQL or PostgreSQL takes the third set and map.
            if (product.contains("mariadb") || product.contains("mysql")) {
                keywords.addAll(DriverTables.firstSet());
                aliases = DriverProperties.firstMap();
            } else if (product.contains("postgresql")) {
                keywords.addAll(DriverTables.secondSet());
                aliases = DriverProperties.secondMap();
            } else {
                keywords.addAll(DriverTables.thirdSet());
                aliases = DriverProperties.thirdMap();
            }
            String driverWords = meta.getSQLKeywords();
            if (driverWords != null) {
                // The driver gives its extra keywords as one comma-separated string; blank pieces
                // are skipped.
                for (String word : driverWords.split(",")) {
                    if (word.trim().length() > 0) {
                        keywords.add(word.trim());
                    }
                }
            }
            SqlUtil.setReadOnly(connection.isReadOnly());
            // With no database set, the connection's current catalog names it, or "" when the
            // driver returns none.
            String databaseName = database.length() > 0 ? database : value(connection.getCatalog());
            return new DatabaseDialect(connection, databaseName, vendor, keywords, aliases, user, path);
        } catch (SQLException e) {
            DbUtil.report(e);
            // Closes a connection that was opened before the failure. An error while closing is
            // dropped, so the first one stays the reported one.
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException ignored) {
                    // the first error has been reported
                }
            }
            return null;
        }
    }

    /**
     * Same as createConnection, as is createDialect.
     */
    public DatabaseDialect openConnection() {
        return createConnection();
    }

    public DatabaseDialect createDialect() {
        return createConnection();
    }

    @Override
    public String toString() {
        // Gives "user@host/database". "user@" is left out without a user, and "/database" is left
        // out without a database or when the host is a full JDBC URL.
        String at = user.length() > 0 ? user + "@" : "";
        return database.length() > 0 && !host.regionMatches(true, 0, JDBC, 0, JDBC.length())
                ? at + host + "/" + database : at + host;
    }
}
