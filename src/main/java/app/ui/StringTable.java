package app.ui;

/**
 *  Base class holding a shared static string table, which is unset until assigned.
 */
public abstract class StringTable
{
    public abstract int read(Context m);
    private static String[] table;


    static {
        if (getTable() != null)
            setTable(new String[3]);
    }


    public static void setTable(String[] table)
    {
        StringTable.table = table;
    }


    public static String[] getTable()
    {
        return table;
    }
}
