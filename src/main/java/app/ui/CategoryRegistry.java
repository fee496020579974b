package app.ui;

public class CategoryRegistry {
    public CategoryRegistry(Object... a) {}
    public static Object all() { return null; }
    public static Object categories() { return null; }
    public static Object find(String a0) { return null; }
    public static Object findByName(String a0) { return null; }
    public static Object getAll() { return null; }
    public static Object getAllLabels() { return null; }
    public static Object getCategories() { return null; }
    public static Object getChoices() { return null; }
    public static Object getTopLabels() { return null; }
    public static Object load(IniElement a0, Object a1) { return null; }
    public static Object load(Node a0, Object a1) { return null; }
    public static Object loadSection(String a0, Node a1) { return null; }
    public static Object lookupBits(String a0) { return null; }
    public static Object lookupLabel(String a0) { return null; }
    public static Object register(Category3 a0) { return null; }
    public static Object unregister(Category3 a0) { return null; }
    public static Object rootCategory;
}
