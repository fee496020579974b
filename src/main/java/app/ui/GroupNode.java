package app.ui;

public class GroupNode {
    public GroupNode(Object... a) {}
    public static Object accepts(Category2 a0) { return null; }
    public static Object accepts(Item2 a0) { return null; }
    public static Object add(Item2 a0) { return null; }
    public static Object addItem(Item2 a0) { return null; }
    public static Object clear() { return null; }
    public static Object contains(Item2 a0) { return null; }
    public static Object coversItem(Item2 a0) { return null; }
    public static Object getGroup(String a0) { return null; }
    public static Object getItems() { return null; }
    public static Object getLabel() { return null; }
    public static Object getName() { return null; }
    public static Object getNodes() { return null; }
    public static Object includes(Item2 a0) { return null; }
    public static Object load(Node a0) { return null; }
    public static Object save(StreamingXmlWriter a0) { return null; }
}
