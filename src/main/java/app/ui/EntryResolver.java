package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * One result entry of an analysis: the asset pair, the choice and the resource it was found for,
 * with the value, grade and fallback value per person (a null person stands for everybody).
 */
public class EntryResolver {
    private final ProjectNode firstGroup;
    private final ProjectNode secondGroup;
    private final FillSpec choice;
    private final ResourceKey entry;
    private final Map<Person, Value> values = new HashMap<>();
    private final Map<Person, Grade> grades = new HashMap<>();
    private final Map<Person, Value> fallbacks = new HashMap<>();

    public EntryResolver(ProjectNode firstGroup, ProjectNode secondGroup, FillSpec choice, ResourceKey entry) {
        this.firstGroup = firstGroup;
        this.secondGroup = secondGroup;
        this.choice = choice;
        this.entry = entry;
    }

    public void set(Person person, Value value, Grade grade, Value fallback) {
        values.put(person, value);
        grades.put(person, grade);
        fallbacks.put(person, fallback);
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

    public Value getValueFor(Person person) {
        Value value = values.get(person);
        return value == null ? Value.EMPTY : value;
    }

    public Grade getGradeFor(Person person) {
        return grades.get(person);
    }

    public Value getFallbackFor(Person person) {
        Value value = fallbacks.get(person);
        return value == null ? Value.EMPTY : value;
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
