package app.ui;

public class ItemRepository {
    public ItemRepository(Object... a) {}
    public static Object getGroups() { return null; }
    public static Object getGroupsOf(ProjectNode a0) { return null; }
    public static Object getProjectsOf(Group a0) { return null; }
    public static Object getTopLevelNodes() { return null; }
    public static Object getValueFor(ProjectNode a0, Item3 a1) { return null; }
    public static Object resolve(Group a0, ResourceKey a1) { return null; }
    public static Object resolve(Item3 a0) { return null; }
    public static Object save() { return null; }
    public static Object setValueFor(ProjectNode a0, Item3 a1, Constraint a2) { return null; }
}
