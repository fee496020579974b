package app.ui;

public class Item3 {
    public Item3(Object... a) {}
    public static Object fromName(String a0) { return null; }
    public static Object getAttributes() { return null; }
    public static Object getCount() { return null; }
    public static Object getDescription() { return null; }
    public static Object getIndex() { return null; }
    public static Object getLabel() { return null; }
    public static Object getName() { return null; }
    public static Object getTitle() { return null; }
    public static Object getValue() { return null; }
    public static Object getVisibleParent() { return null; }
    public static Object getWeight() { return null; }
    public static Object isActive() { return null; }
    public static Object isChecked() { return null; }
    public static Object isVisible() { return null; }
    public static Object merge(Item3 a0, Item3 a1) { return null; }
    public static Object parse(String a0) { return null; }
    public static Object setChecked(boolean a0) { return null; }
    public static Object ALL;
    public static Object DEFAULT;
    public static Object EMPTY;
    public static Object NONE;
}
