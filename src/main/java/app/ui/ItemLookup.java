package app.ui;

public class ItemLookup {
    public ItemLookup(Object... a) {}
    public static Object getItem(String a0) { return null; }
}
