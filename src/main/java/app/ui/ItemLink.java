package app.ui;

public class ItemLink {
    public ItemLink(Object... a) {}
    public static Object getCategory() { return null; }
    public static Object getCondition() { return null; }
    public static Object getItem() { return null; }
    public static Object getName() { return null; }
    public static Object getParent() { return null; }
    public static Object getPathNode() { return null; }
    public static Object setValue(String a0) { return null; }
}
