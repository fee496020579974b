package app.ui;

public class ValueResolver2 {
    public ValueResolver2(Object... a) {}
    public static Object begin() { return null; }
    public static Object defaultValue(Person a0, Object a1) { return null; }
    public static Object find(Person a0, ProjectNode a1, Object a2, Object a3) { return null; }
    public static Object findMeasure(ProjectNode a0, ProjectNode a1, Category3 a2) { return null; }
    public static Object getEntries() { return null; }
    public static Object getGroups() { return null; }
    public static Object gradeFor(Person a0, ProjectNode a1, Object a2, Category3 a3) { return null; }
    public static Object impactValue(Person a0, Object a1) { return null; }
    public static Object mode1Value(Person a0, Object a1) { return null; }
    public static Object reload() { return null; }
    public static Object resolve(Scope a0, Object a1) { return null; }
    public static Object resolveAlt(Scope a0, Object a1) { return null; }
    public static Object resolveDefault(Scope a0, Object a1) { return null; }
    public static Object resolveFor(Scope a0, ProjectNode a1, Object a2, Object a3) { return null; }
    public static Object resolveFor(Scope a0, ProjectNode a1, ProjectNode a2, Object a3) { return null; }
    public static Object resolveForAlt(Scope a0, ProjectNode a1, Object a2, Object a3) { return null; }
    public static Object resolveForAlt(Scope a0, ProjectNode a1, ProjectNode a2, Object a3) { return null; }
    public static Object resolveForDefault(Scope a0, ProjectNode a1, Object a2, Object a3) { return null; }
    public static Object resolveForDefault(Scope a0, ProjectNode a1, ProjectNode a2, Object a3) { return null; }
    public static Object resolveItem(Scope a0, Object a1) { return null; }
    public static Object resolveItem(Scope a0, ProjectNode a1, Object a2, Object a3) { return null; }
    public static Object resolveItem(Scope a0, ProjectNode a1, ProjectNode a2, Object a3) { return null; }
    public static Object valueFor(Person a0, ProjectNode a1, Object a2, Category3 a3) { return null; }
}
