package app.ui;

public class Category3 {
    public Category3(Object... a) {}
    public static Object addChild(Category3 a0) { return null; }
    public static Object addTag(String a0) { return null; }
    public static Object collectInto(List<Category3> a0) { return null; }
    public static Object covers(Category3 a0) { return null; }
    public static Object finish() { return null; }
    public static Object getCategory() { return null; }
    public static Object getChildren() { return null; }
    public static Object getDescription() { return null; }
    public static Object getDisplayName() { return null; }
    public static Object getIndex() { return null; }
    public static Object getLabel() { return null; }
    public static Object getMatchers() { return null; }
    public static Object getName() { return null; }
    public static Object getParent() { return null; }
    public static Object getStyles() { return null; }
    public static Object getText() { return null; }
    public static Object getValue() { return null; }
    public static Object isActive() { return null; }
    public static Object isAllowedInPlus() { return null; }
    public static Object isFixed() { return null; }
    public static Object isGroup() { return null; }
    public static Object isHidden() { return null; }
    public static Object isPrimary() { return null; }
    public static Object markImplicit() { return null; }
    public static Object setDescription(String a0) { return null; }
    public static Object setLabel(String a0) { return null; }
    public static Object toText() { return null; }
    public static Object DEFAULT;
}
