/*
 * A profile's override on one project node: an assumed value, a rating level, an amount, an
 * optional note and a set of chosen entries. create reads one from a node's attributes and
 * resolves the node and the profile in the session. writeTo writes one element with attributes and
 * one child element per chosen entry. Portable output uses the portable names of node and profile
 * and leaves the note out.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * What one profile overrides on one item: the rating level, the assumed
 * value, an amount, the chosen entries and a note.
 */
public class PropertyOverride {
    public final ProjectNode group;
    public final Person scope;
    private Item3 assumption;
    private RatingLevel rating;
    private double amount;
    private String note;
    /**
     * A HashSet, so duplicate entries collapse, and writeTo emits the entries in no fixed order.
     */
    private final Set<Item4> items = new HashSet<>();

    private static final String ELEMENT = ConfigLoader.strings[48];
    private static final String NODE = "";
    private static final String SCOPE = "";
    private static final String ASSUMPTION = "";
    private static final String RATING = "";
    private static final String AMOUNT = "";
    private static final String NOTE = "";
    private static final String ITEM = "";

    public PropertyOverride(ProjectNode group, Person scope, Item3 assumption, RatingLevel rating, double amount) {
        this.group = group;
        this.scope = scope;
        this.assumption = assumption;
        this.rating = rating;
        this.amount = amount;
    }

    /**
     * All fields are shared with other except items: the copy gets a new set with the same
     * entries, so adding to one set leaves the other unchanged.
     */
    public PropertyOverride(PropertyOverride other) {
        this(other.group, other.scope, other.assumption, other.rating, other.amount);
        this.note = other.note;
        this.items.addAll(other.items);
    }

    /** Reads one override as written by {@link #writeTo}; null when its item or profile is unknown. */
    public static PropertyOverride create(Session context, Node node) {
        ProjectNode group = Resolver.findNode(context, node.getAttr(NODE, null));
        if (group == null) {
            return null;
        }
        Person scope = Resolver.resolveScope(context, node.getAttr(SCOPE, null));
        if (scope == null) {
            return null;
        }
        Item3 assumption = Item3.parse(node.getAttr(ASSUMPTION, null));
        // fromString gives null for a missing or unreadable rating, and the override then has no
        // rating.
        RatingLevel rating = RatingLevel.fromString(node.getAttr(RATING, null));
        // An absent amount defaults to 0.
        PropertyOverride value = new PropertyOverride(group, scope, assumption, rating, node.getDoubleAttr(AMOUNT, 0.));
        String note = node.getAttr(NOTE, null);
        // An empty note is treated as no note.
        if (note != null && !note.isEmpty()) {
            value.note = note;
        }
        return value;
    }

    void writeTo(StreamingXmlWriter writer, boolean portable) {
        writer.startElement(ELEMENT);
        // The portable flag picks which form of the node and profile names is written.
        writer.writeAttribute(NODE, group.getDisplayName(portable));
        writer.writeAttribute(SCOPE, scope.getLabel(portable));
        if (assumption != null) {
            writer.writeAttribute(ASSUMPTION, assumption.getName());
        }
        // A null rating is left out, and create reads an absent rating back as null.
        if (rating != null) {
            writer.writeAttribute(RATING, rating.name());
        }
        writer.writeAttribute(AMOUNT, amount);
        // The note is written only for non-portable output and only when it is non-empty.
        if (!portable && note != null && !note.isEmpty()) {
            writer.writeAttribute(NOTE, note);
        }
        for (Item4 item : items) {
            writer.writeElement(ITEM, item.getName());
        }
        writer.endElement();
    }

    public boolean isEditable() {
        // Editable when the node allows changes and the profile, if there is one, is editable; a
        // null node makes the override read-only.
        return group != null && group.canModify() && (scope == null || scope.isEditable());
    }

    public Item3 getAssumption() {
        return assumption;
    }

    public void setValue(Item3 assumption) {
        this.assumption = assumption;
    }

    public RatingLevel getRating() {
        return rating;
    }

    public void setFilter(RatingLevel rating) {
        this.rating = rating;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Same value as getAmount.
     */
    public double getWeight() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** The entries chosen for this override; changes to the set are kept. */
    public Set<Item4> getItems() {
        return items;
    }

    /**
     * Returns the same live set as getItems.
     */
    public Set<Item4> getTagSet() {
        return items;
    }

    @Override
    public String toString() {
        // Without an assumed value the text is empty.
        return assumption == null ? "" : assumption.toString();
    }
}
