/*
 * Holds one valuation entry keyed by an asset and a category. It carries a given and a computed
 * amount, a margin, raw text, a note, a curve, link and cumulative flags, and spreads per
 * dimension. Equality and hashing use only node and label, the equality compared by identity, so
 * setKey can repoint a reusable entry for map lookups. The given amount wins over the computed one
 * in getRange, getWeight, getText and writeTo, and setRawValue and refresh fill a missing given
 * amount by parsing the raw text. Spreads come first from a per-key map, then from an array
 * indexed by the key.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The valuation entry of an asset (node) in a property category (label): the amount given or
 * computed, the margin it rests on, and the spread of the value over the dimensions.
 * Two entries with the same node and label are equal, so an entry also serves as a key.
 */
public class Adjustment {
    private ProjectNode node;
    private Category3 label;
    private Scale2 amount;
    private Scale2 computedAmount;
    private Item3 margin;
    private String rawValue;
    private String note;
    private Curve curve;
    private TypeRef[] spreads;
    /**
     * Per-key overrides of the spread array; valueFor checks this map first.
     */
    private final Map<ResourceKey, TypeRef> typeRefs = new HashMap<>();
    private boolean cumulative;
    private boolean linked;
    private ResultCache cache;

    public Adjustment(ProjectNode node, Category3 label) {
        this.node = node;
        this.label = label;
    }

    public Adjustment(Adjustment other) {
        this(other.node, other.label);
        copyFrom(other);
    }

    /** The entry for the asset a path ends at, in the path's category. */
    public static Adjustment from(SearchPath path) {
        return new Adjustment(path.getEdge(), path.getKey());
    }

    public void copyFrom(Adjustment other) {
        this.amount = other.amount;
        this.computedAmount = other.computedAmount;
        this.margin = other.margin;
        this.rawValue = other.rawValue;
        this.note = other.note;
        this.curve = other.curve;
        // The array is cloned so the two entries do not share one array; the TypeRef objects
        // inside are still shared.
        this.spreads = other.spreads == null ? null : other.spreads.clone();
        // Cleared before putAll, so overrides held only by this entry do not survive the copy.
        this.typeRefs.clear();
        this.typeRefs.putAll(other.typeRefs);
        this.cumulative = other.cumulative;
        this.linked = other.linked;
    }

    // --- the key ---

    /** Points this entry at another asset and category, for use as a lookup key. */
    public void setKey(ProjectNode node, Category3 label) {
        // Changing the key of an entry already stored in a hash map or set changes its hash and
        // equality, so only entries used as probes should be repointed.
        this.node = node;
        this.label = label;
    }

    public ProjectNode getNode() {
        return node;
    }

    public ProjectNode getGroup() {
        return node;
    }

    public ProjectNode getOwner() {
        return node;
    }

    public ProjectNode getBorderStyle() {
        return node;
    }

    public Category3 getLabel() {
        return label;
    }

    public Category3 getCategory() {
        return label;
    }

    public Category3 getStyle() {
        return label;
    }

    public Category3 getTarget() {
        return label;
    }

    public Category3 getBackground() {
        return label;
    }

    // --- amounts ---

    public void setAmount(Scale2 amount) {
        this.amount = amount;
    }

    public void setComputedAmount(Scale2 amount) {
        this.computedAmount = amount;
    }

    public Scale2 getAmount() {
        return amount;
    }

    /** The amount given, else the amount computed from the dependencies. */
    public Scale2 getRange() {
        // Example: given 5 and computed 7 gives 5, no given amount gives 7, and neither gives
        // null.
        return amount != null ? amount : computedAmount;
    }

    public Priority getWeight() {
        Scale2 range = getRange();
        // A missing range counts as 0; otherwise the value is rounded to the nearest int, so 2.5
        // gives 3 and 2.4 gives 2.
        return Priority.of(range == null ? 0 : (int) Math.round(range.getValue()));
    }

    /** A given amount is fixed; a computed one follows the dependencies. */
    public boolean isFixed() {
        return amount != null;
    }

    public boolean isPinned() {
        // Needs a given amount that was not marked cumulative; reset clears that mark.
        return amount != null && !cumulative;
    }

    public void markCumulative() {
        cumulative = true;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
        // The raw text fills the amount only when none is given, and text that does not parse
        // leaves the amount null.
        if (rawValue != null && amount == null) {
            Scale2 parsed = Scale2.parse(rawValue);
            if (parsed != null) {
                amount = parsed;
            }
        }
    }

    public void refresh() {
        // Parses again only while no amount is given, so an amount that is set is never replaced
        // here.
        if (rawValue != null && amount == null) {
            amount = Scale2.parse(rawValue);
        }
    }

    public void reset() {
        // Clears only the computed side and the cumulative mark; the given amount, raw text and
        // margin stay.
        computedAmount = null;
        cumulative = false;
    }

    // --- margin ---

    public void setMargin(Item3 margin) {
        this.margin = margin;
    }

    public void applyMargin(Item3 other) {
        // Combining is left to Item3.merge, which receives the current margin even when it is
        // null.
        this.margin = Item3.merge(this.margin, other);
    }

    public Item3 getMargin() {
        return margin;
    }

    public Item3 getAssumption() {
        return margin;
    }

    public Item3 getItem() {
        return margin;
    }

    public void setAssumption(Item3 margin) {
        this.margin = margin;
    }

    public String getNote() {
        return note;
    }

    /** The entry as shown: its asset and label, with its range when it has one. */
    public String getText() {
        Scale2 range = getRange();
        String text = node + " / " + label;
        // Example: asset A, label L and a range displayed as 10 give "A / L: 10"; with no range
        // the text is "A / L".
        return range == null ? text : text + ": " + range.getDisplay();
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Curve getCurve() {
        return curve;
    }

    public void setCurve(Curve curve) {
        this.curve = curve;
    }

    public boolean isLinked() {
        return linked;
    }

    public void applyLink(boolean linked) {
        this.linked = linked;
    }

    // --- spread over the dimensions ---

    public void setCache(ResultCache cache) {
        this.cache = cache;
    }

    public ResultCache getResultCache() {
        return cache;
    }

    public void setSpreads(TypeRef[] spreads) {
        this.spreads = spreads;
    }

    public void setTypeRef(ResourceKey key, TypeRef type) {
        if (type == null) {
            typeRefs.remove(key);
        } else {
            typeRefs.put(key, type);
        }
    }

    public TypeRef valueFor(ResourceKey key) {
        TypeRef t = typeRefs.get(key);
        // Map entries win. Otherwise the key's index picks an array element when it lies from 0 to
        // length minus one, and a null key, a missing array or an index out of range gives null.
        if (t == null && spreads != null && key != null && key.getIndex() >= 0 && key.getIndex() < spreads.length) {
            t = spreads[key.getIndex()];
        }
        return t;
    }

    public TypeRef lookup(ResourceKey key) {
        return valueFor(key);
    }

    public TypeRef getOrientation(ResourceKey key) {
        return valueFor(key);
    }

    public Alignment getAlignment(ResourceKey key) {
        TypeRef t = valueFor(key);
        // A missing spread counts as Alignment.NONE.
        return t == null ? Alignment.NONE : t.getType();
    }

    public static boolean isBlank(TypeRef type) {
        return type == null || type.getType() == Alignment.NONE;
    }

    public static String format(TypeRef type, int scale) {
        // Blank spreads format as empty text; otherwise the source value's text is used, falling
        // back to the spread's own string.
        if (isBlank(type)) {
            return "";
        }
        Value v = type.getSource();
        return v == null ? type.toString() : v.getText();
    }

    /** The text of a spread, padded on the left to {@code width}. */
    public static String adjust(TypeRef type, int width) {
        String s = type == null ? "" : type.toString();
        StringBuilder b = new StringBuilder();
        // One space is added per missing character, and text already at least width long comes
        // back whole, never cut. Example: "7" at width 3 gives two spaces then 7.
        for (int i = s.length(); i < width; i++) {
            b.append(' ');
        }
        return b.append(s).toString();
    }

    public void writeTo(StreamingXmlWriter writer, boolean relative) {
        Scale2 range = getRange();
        // The raw text is written as typed when present, else the range's display text, else an
        // empty string.
        writer.writeText(rawValue != null ? rawValue : range == null ? "" : range.getDisplay());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Adjustment)) {
            return false;
        }
        Adjustment other = (Adjustment) o;
        // Identity comparison: distinct node or label objects make different keys even when they
        // look alike.
        return node == other.node && label == other.label;
    }

    @Override
    public int hashCode() {
        return Objects.hash(node, label);
    }
}
