package app.ui;

public class CategoryNode {
    public CategoryNode(Object... a) {}
    public static Object add(Node a0) { return null; }
    public static Object addEntity(Entity a0) { return null; }
    public static Object findEntity(String a0) { return null; }
    public static Object getEntities() { return null; }
    public static Object getEntries() { return null; }
    public static Object getKind() { return null; }
    public static Object getSession() { return null; }
    public static Object isChanged() { return null; }
    public static Object positionOf(Object a0) { return null; }
    public static Object positionOf(ProjectNode a0) { return null; }
    public static Object writeHeader(StreamingXmlWriter a0, boolean a1) { return null; }
}
