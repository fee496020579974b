package app.ui;

public class Value {
    public Value(Object... a) {}
    public static Object asDouble() { return null; }
    public static Object asDouble(Value a0) { return null; }
    public static Object combine(Session a0, Value a1, Value a2) { return null; }
    public static Object create(Context a0, Node a1) { return null; }
    public static Object doubleValue() { return null; }
    public static Object fromAmount(Session a0, double a1) { return null; }
    public static Object fromDouble(Session a0, double a1) { return null; }
    public static Object fromInt(Session a0, int a1) { return null; }
    public static Object fromLevel(Session a0, int a1) { return null; }
    public static Object getAmount() { return null; }
    public static Object getAssumption() { return null; }
    public static Object getCount() { return null; }
    public static Object getDistance() { return null; }
    public static Object getIndex() { return null; }
    public static Object getItem() { return null; }
    public static Object getItems() { return null; }
    public static Object getKind() { return null; }
    public static Object getLevel() { return null; }
    public static Object getLinks() { return null; }
    public static Object getNote() { return null; }
    public static Object getRating() { return null; }
    public static Object getRawValue() { return null; }
    public static Object getTagSet() { return null; }
    public static Object getText() { return null; }
    public static Object getTotal() { return null; }
    public static Object getValue() { return null; }
    public static Object isEditable() { return null; }
    public static Object isEmpty(Value a0) { return null; }
    public static Object isEmptyValue(Value a0) { return null; }
    public static Object isNonZero(Value a0) { return null; }
    public static Object isNull(Value a0) { return null; }
    public static Object isSet(Value a0) { return null; }
    public static Object isTruthy(Value a0) { return null; }
    public static Object isZero(Value a0) { return null; }
    public static Object max(Context a0, Value a1, Value a2) { return null; }
    public static Object merge(Session a0, Value a1, Value a2) { return null; }
    public static Object of(Context a0, double a1) { return null; }
    public static Object of(Session a0, double a1) { return null; }
    public static Object rank() { return null; }
    public static Object rank(Value a0) { return null; }
    public static Object setAmount(double a0) { return null; }
    public static Object toDouble() { return null; }
    public static Object toDouble(Value a0) { return null; }
    public static Object toFlag() { return null; }
    public static Object writeTo(DocumentWriter a0) { return null; }
    public static Object AUTO;
    public static Object DEFAULT;
    public static Object EMPTY;
    public static Object INHERITED;
    public static Object MATCHED;
    public static Object NONE;
    public static Object ZERO;
    public static Object group;
}
