package app.ui;

public class Item4 {
    public Item4(Object... a) {}
    public static Object getChildren() { return null; }
    public static Object getDependencies() { return null; }
    public static Object getLabel() { return null; }
    public static Object getName() { return null; }
    public static Object weight;
}
