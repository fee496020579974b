package app.ui;

public class Adjustment {
    public Adjustment(Object... a) {}
    public static Object adjust(TypeRef a0, int a1) { return null; }
    public static Object amountFor(ResourceKey a0) { return null; }
    public static Object applyMargin(Item3 a0) { return null; }
    public static Object copyFrom(Adjustment a0) { return null; }
    public static Object format(TypeRef a0, int a1) { return null; }
    public static Object getAlignment(ResourceKey a0) { return null; }
    public static Object getAmount() { return null; }
    public static Object getAssumption() { return null; }
    public static Object getBackground() { return null; }
    public static Object getBorderStyle() { return null; }
    public static Object getCategory() { return null; }
    public static Object getCurve() { return null; }
    public static Object getDetail() { return null; }
    public static Object getGroup() { return null; }
    public static Object getItem() { return null; }
    public static Object getLabel() { return null; }
    public static Object getMargin() { return null; }
    public static Object getNode() { return null; }
    public static Object getNote() { return null; }
    public static Object getOrientation(ResourceKey a0) { return null; }
    public static Object getOwner() { return null; }
    public static Object getRange() { return null; }
    public static Object getResultCache() { return null; }
    public static Object getSource() { return null; }
    public static Object getStyle() { return null; }
    public static Object getTarget() { return null; }
    public static Object getWeight() { return null; }
    public static Object isBlank(TypeRef a0) { return null; }
    public static Object isFixed() { return null; }
    public static Object isLinked() { return null; }
    public static Object isPinned() { return null; }
    public static Object lookup(ResourceKey a0) { return null; }
    public static Object markCumulative() { return null; }
    public static Object refresh() { return null; }
    public static Object reset() { return null; }
    public static Object setAmount(Scale2 a0) { return null; }
    public static Object setComputedAmount(Scale2 a0) { return null; }
    public static Object setKey(ProjectNode a0, Category3 a1) { return null; }
    public static Object setMargin(Item3 a0) { return null; }
    public static Object setRawValue(String a0) { return null; }
    public static Object setSpreads(TypeRef[] a0) { return null; }
    public static Object setTypeRef(ResourceKey a0, TypeRef a1) { return null; }
    public static Object valueFor(ResourceKey a0) { return null; }
    public static Object writeTo(StreamingXmlWriter a0, boolean a1) { return null; }
}
