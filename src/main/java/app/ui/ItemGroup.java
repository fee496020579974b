package app.ui;

public class ItemGroup {
    public ItemGroup(Object... a) {}
    public static Object getItems() { return null; }
}
