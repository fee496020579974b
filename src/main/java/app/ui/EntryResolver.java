/*
 * Holds one analysis result: fixed identifying fields given at construction, plus five maps of
 * per-person results filled through set. A null key in the maps holds the entry for everybody,
 * which the getDefault methods and getFallback read. A missing value or fallback reads as
 * Value.EMPTY. A missing rating first falls back to the everybody entry and then to ANY_RATING,
 * while a missing grade or label comes back as null.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * One result entry of an analysis: the asset pair, the choice, the person and the two resources it was
 * found for, with the value, grade, fallback value, rating and label per person (a null person stands
 * for everybody).
 */
public class EntryResolver {
    private final ProjectNode firstGroup;
    private final ProjectNode secondGroup;
    private final FillSpec choice;
    private final ResourceKey entry;
    private final Person person;
    private final ResourceKey toKey;
    private final Alignment alignment;
    /**
     * set writes all five maps together, so they always share the same keys, though the stored
     * values may be null.
     */
    private final Map<Person, Value> values = new HashMap<>();
    private final Map<Person, Grade> grades = new HashMap<>();
    private final Map<Person, Value> fallbacks = new HashMap<>();
    private final Map<Person, CreditRating> rates = new HashMap<>();
    private final Map<Person, Item3> labels = new HashMap<>();

    public EntryResolver(ProjectNode firstGroup, ProjectNode secondGroup, FillSpec choice, ResourceKey entry,
            Person person, ResourceKey toKey, Alignment alignment) {
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.choice = choice;
        this.entry = entry;
        this.person = person;
        this.toKey = toKey;
        this.alignment = alignment;
    }

    /**
     * A later call for the same person replaces all five of its entries, and null is a valid key
     * for the everybody entry.
     */
    public void set(Person person, Value value, Grade grade, Value fallback, CreditRating rate, Item3 label) {
        values.put(person, value);
        grades.put(person, grade);
        fallbacks.put(person, fallback);
        rates.put(person, rate);
        labels.put(person, label);
    }

    public ProjectNode getFirstGroup() {
        return firstGroup;
    }

    public ProjectNode getSecondGroup() {
        return secondGroup;
    }

    public FillSpec getChoice() {
        return choice;
    }

    public ResourceKey getEntry() {
        return entry;
    }

    /** The asset the entry belongs to: the first of the pair. */
    public ProjectNode getOwner() {
        return firstGroup;
    }

    public FillSpec getSpec() {
        return choice;
    }

    public Person getPerson() {
        return person;
    }

    /**
     * Gives the same key as getEntry, which serves as the from key.
     */
    public ResourceKey getFromKey() {
        return entry;
    }

    public ResourceKey getToKey() {
        return toKey;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    /** The rating for the person, else the one for everybody. */
    public CreditRating getRate(Person person) {
        // Example: a person without a rating of their own gets the one stored under null, and with
        // none there either, ANY_RATING. Only ratings fall back this way.
        CreditRating rate = rates.get(person);
        if (rate == null && person != null) {
            rate = rates.get(null);
        }
        return rate == null ? CreditRating.ANY_RATING : rate;
    }

    public Item3 getLabelFor(Person person) {
        // Labels have no fallback, so a person without a label gives null even if an everybody
        // label exists.
        return labels.get(person);
    }

    public Value getValueFor(Person person) {
        Value value = values.get(person);
        // Values do not fall back to the null key, so an unknown person gives Value.EMPTY even
        // when an everybody value exists.
        return value == null ? Value.EMPTY : value;
    }

    public Grade getGradeFor(Person person) {
        return grades.get(person);
    }

    public Value getFallbackFor(Person person) {
        Value value = fallbacks.get(person);
        return value == null ? Value.EMPTY : value;
    }

    public Value getMarginFor(Person person) {
        // Gives the same result as getFallbackFor, including Value.EMPTY for an unknown person.
        return getFallbackFor(person);
    }

    public Value getDefaultValue() {
        return getValueFor(null);
    }

    public Grade getDefaultGrade() {
        return getGradeFor(null);
    }

    public Value getFallback() {
        return getFallbackFor(null);
    }
}
