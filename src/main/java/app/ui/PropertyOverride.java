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
    private final Set<Item4> items = new HashSet<>();

    public PropertyOverride(ProjectNode group, Person scope, Item3 assumption, RatingLevel rating, double amount) {
        this.group = group;
        this.scope = scope;
        this.assumption = assumption;
        this.rating = rating;
        this.amount = amount;
    }

    public PropertyOverride(PropertyOverride other) {
        this(other.group, other.scope, other.assumption, other.rating, other.amount);
        this.note = other.note;
        this.items.addAll(other.items);
    }

    public boolean isEditable() {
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

    public Set<Item4> getTagSet() {
        return items;
    }
}
