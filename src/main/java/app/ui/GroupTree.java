package app.ui;

public class GroupTree {
    public GroupTree(Object... a) {}
    public static Object add(GroupNode a0) { return null; }
    public static Object addAll(Node a0) { return null; }
    public static Object find(String a0) { return null; }
    public static Object getAll() { return null; }
    public static Object load(Node a0) { return null; }
}
