package app.ui;

/** Table references in SQL settings. */
public class SqlUtil {
    private static boolean readOnly;

    private SqlUtil() {
    }

    /**
     * @param reference a table name, possibly with surrounding blanks
     * @return the table, or null if the reference is empty
     */
    public static Dialect parseColumn(String reference) {
        if (reference == null || reference.trim().length() == 0) {
            return null;
        }
        return DbUtil.dialectFor(reference.trim());
    }

    /** Whether the newest connection may not create tables. */
    public static boolean isReadOnly() {
        return readOnly;
    }

    static void setReadOnly(boolean value) {
        readOnly = value;
    }
}
