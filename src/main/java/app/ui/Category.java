package app.ui;

public class Category {
    public Category(Object... a) {}
    public static Object getChildren() { return null; }
    public static Object getDefaultMargin() { return null; }
    public static Object getEntries() { return null; }
    public static Object getItemCount() { return null; }
    public static Object getItems() { return null; }
    public static Object getLabel() { return null; }
    public static Object getName() { return null; }
    public static Object isVisible() { return null; }
    public static Object ordinal() { return null; }
    public static Object setAssumptions(Set<Item3> a0) { return null; }
    public static Object size() { return null; }
    public static Object values() { return null; }
}
