package app.ui;

/**
 * A category at the bottom of a value tree: the values a resolver holds for the category alone,
 * per profile.
 */
public class LeafNode {
    private final ValueResolver2 resolver;
    private final Category3 category;

    public LeafNode(ValueResolver2 resolver, Category3 category) {
        this.resolver = resolver;
        this.category = category;
    }

    public Category3 getCategory() {
        return category;
    }

    public Value impactValue(Person person) {
        return resolver.impactValue(person, category);
    }

    public Value mode1Value(Person person) {
        return resolver.mode1Value(person, category);
    }

    public Value defaultValue(Person person) {
        return resolver.defaultValue(person, category);
    }

    public Value getScale(Person person) {
        return impactValue(person);
    }

    public Item3 lookupItem(Person person) {
        return resolver.resolveItem(person, category);
    }

    /** The title of the item chosen for the profile, or null when none is. */
    public String getText(Person person) {
        Item3 item = lookupItem(person);
        return item == null ? null : item.getTitle();
    }

    public Value getValue(Person person) {
        return mode1Value(person);
    }

    public Value getDefaultValue(Person person) {
        return defaultValue(person);
    }

    /** A leaf holds its category alone: its values belong to no node. */
    public ProjectNode getGroup() {
        return null;
    }

    public ProjectNode getOwnerGroup() {
        return getGroup();
    }

    public Category3 getLabel() {
        return category;
    }

    public Value getValueFor(Person person) {
        return impactValue(person);
    }

    public Scale2 getCurveFor(Person person) {
        Value v = impactValue(person);
        return Value.isSet(v) ? Scale2.forValue(v.toDouble()) : Scale2.blank;
    }

    public Grade getGradeFor(Person person) {
        Grade grade = resolver.gradeFor(person, null, null, category);
        return grade == null ? ColorGrade.BLANK : grade;
    }

    public Value getMarginFor(Person person) {
        return mode1Value(person);
    }

    @Override
    public String toString() {
        return String.valueOf(category);
    }
}
