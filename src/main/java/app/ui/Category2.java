package app.ui;

public class Category2 {
    public Category2(Object... a) {}
    public static Object applyTo(Object a0, Group a1, boolean a2) { return null; }
    public static Object evaluate(Row a0, Scope a1) { return null; }
    public static Object finish() { return null; }
    public static Object getBitIndex() { return null; }
    public static Object getChildren() { return null; }
    public static Object getContributions() { return null; }
    public static Object getDepth() { return null; }
    public static Object getDescription() { return null; }
    public static Object getEvent() { return null; }
    public static Object getId() { return null; }
    public static Object getIndex() { return null; }
    public static Object getKind() { return null; }
    public static Object getKind(int a0) { return null; }
    public static Object getLabel() { return null; }
    public static Object getLevel() { return null; }
    public static Object getLinkedItems() { return null; }
    public static Object getName() { return null; }
    public static Object getOriginal() { return null; }
    public static Object getParent() { return null; }
    public static Object getRequirements() { return null; }
    public static Object getScaleInfo() { return null; }
    public static Object getSelector() { return null; }
    public static Object getType() { return null; }
    public static Object getValue() { return null; }
    public static Object hasChildren() { return null; }
    public static Object isCommitted() { return null; }
    public static Object isComposite() { return null; }
    public static Object isDefault() { return null; }
    public static Object isHidden() { return null; }
    public static Object isProcess() { return null; }
    public static Object isStandard() { return null; }
    public static Object ROOT;
}
