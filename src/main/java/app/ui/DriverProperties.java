/*
 * Holds two fixed type-name maps and one empty map and hands them out through twelve static
 * accessors. The first two accessors return their own maps, and the remaining ten all return the
 * same empty map. Each map is built once, when the class loads, by map from alternating key and
 * value strings into a case-insensitive sorted map wrapped read-only.
 */
package app.ui;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Type names per database product: a generic SQL type name mapped to the
 * product's own, matched without regard to case. The first map is MariaDB's
 * (and MySQL's), the second PostgreSQL's; for the others the standard names
 * are used as they are.
 */
public class DriverProperties {

    /**
     * Lookups ignore case, so get("text") gives "LONGTEXT", while a name that is not a key, such
     * as "VARCHAR", gives null.
     */
    private static final Map<String, String> MARIADB = map(
        "BOOLEAN", "TINYINT(1)",
        "CLOB", "LONGTEXT",
        "TEXT", "LONGTEXT",
        "BYTEA", "LONGBLOB",
        "BLOB", "LONGBLOB",
        "DOUBLE PRECISION", "DOUBLE",
        "REAL", "FLOAT",
        "TIMESTAMP", "DATETIME",
        "SERIAL", "INT AUTO_INCREMENT");

    /**
     * Translation takes one step only: "DOUBLE" becomes "DOUBLE PRECISION" here, and nothing looks
     * that result up again.
     */
    private static final Map<String, String> POSTGRESQL = map(
        "TINYINT", "SMALLINT",
        "DOUBLE", "DOUBLE PRECISION",
        "FLOAT", "REAL",
        "DATETIME", "TIMESTAMP",
        "CLOB", "TEXT",
        "LONGTEXT", "TEXT",
        "BLOB", "BYTEA",
        "LONGBLOB", "BYTEA",
        "BIT", "BOOLEAN");

    /**
     * Empty, so get returns null for every name.
     */
    private static final Map<String, String> STANDARD = Collections.emptyMap();

    private DriverProperties() {
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Reads the strings two at a time. With an odd count the last string has no partner and is
        // skipped, and a key repeated in any case keeps the later value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns the same read-only map on every call; put on it throws
     * UnsupportedOperationException.
     */
    public static Map<String, String> firstMap() {
        return MARIADB;
    }

    public static Map<String, String> secondMap() {
        return POSTGRESQL;
    }

    /**
     * This accessor and the nine after it return one and the same empty map.
     */
    public static Map<String, String> thirdMap() {
        return STANDARD;
    }

    public static Map<String, String> fourthMap() {
        return STANDARD;
    }

    public static Map<String, String> fifthMap() {
        return STANDARD;
    }

    public static Map<String, String> sixthMap() {
        return STANDARD;
    }

    public static Map<String, String> seventhMap() {
        return STANDARD;
    }

    public static Map<String, String> eighthMap() {
        return STANDARD;
    }

    public static Map<String, String> ninthMap() {
        return STANDARD;
    }

    public static Map<String, String> tenthMap() {
        return STANDARD;
    }

    public static Map<String, String> eleventhMap() {
        return STANDARD;
    }

    public static Map<String, String> twelfthMap() {
        return STANDARD;
    }
}
