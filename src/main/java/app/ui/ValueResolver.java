package app.ui;

public class ValueResolver {
    public ValueResolver(Object... a) {}
    public static Object findCell(Adjustment a0) { return null; }
    public static Object findCell(SearchPath a0) { return null; }
    public static Object findItems(Kind a0) { return null; }
    public static Object getAll() { return null; }
    public static Object getCell(Adjustment a0) { return null; }
    public static Object getCells() { return null; }
    public static Object getIndex() { return null; }
    public static Object getItems() { return null; }
    public static Object gradeFor(Person a0, ProjectNode a1, Category3 a2) { return null; }
    public static Object resolve(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object resolve(Person a0, ProjectNode a1, Category3 a2) { return null; }
    public static Object resolve(Session a0, PropertyHolder a1) { return null; }
    public static Object resolveCount(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object resolveImpact(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object resolveImpact(Person a0, ProjectNode a1, Category3 a2) { return null; }
    public static Object resolveLabel(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object resolveTarget(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object resolveTotal(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object resolveTotal(Person a0, ProjectNode a1, Category3 a2) { return null; }
    public static Object resolveValue(Person a0, ProjectNode a1, Object a2) { return null; }
    public static Object scale(Value a0, double a1) { return null; }
    public static Object valueFor(Person a0, ProjectNode a1, Category3 a2) { return null; }
}
