/*
 * Stores a string per group and person in a two-level map, creating a group's inner map on its
 * first put.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * The notes of one node, per group and profile.
 */
public class FieldValues {

    private final Map<Group, Map<Person, String>> values = new HashMap<Group, Map<Person, String>>();

    void put(Group group, Person person, String value) {
        Map<Person, String> row = values.get(group);
        if (row == null) {
            row = new HashMap<Person, String>();
            values.put(group, row);
        }
        row.put(person, value);
    }

    public String getValue(Group group, Person person) {
        Map<Person, String> row = values.get(group);
        // A null person is looked up as Person.UNKNOWN, and a missing group or person gives null.
        return row == null ? null : row.get(person == null ? Person.UNKNOWN : person);
    }

    public String valueOf(Group group, Person person) {
        return getValue(group, person);
    }

    public int size() {
        // Counts the stored pairs across all groups, so two groups holding three and one persons
        // give 4.
        int n = 0;
        for (Map<Person, String> row : values.values()) {
            n += row.size();
        }
        return n;
    }
}
