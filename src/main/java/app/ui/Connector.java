package app.ui;

public class Connector {
    public Connector(Object... a) {}
    public static Object create(Session a0, Node a1) { return null; }
    public static Object find(ProjectNode a0, ProjectNode a1) { return null; }
    public static Object getDescription() { return null; }
    public static Object getKey() { return null; }
    public static Object getLabelText() { return null; }
    public static Object getName() { return null; }
    public static Object getNode() { return null; }
    public static Object getNote() { return null; }
    public static Object getOwner() { return null; }
    public static Object getSource() { return null; }
    public static Object getStrength() { return null; }
    public static Object getTarget() { return null; }
    public static Object getText() { return null; }
    public static Object otherEnd() { return null; }
    public static Object reset() { return null; }
    public static Object setLevel(int a0) { return null; }
    public static Object thresholdIndex(ResourceKey a0) { return null; }
}
