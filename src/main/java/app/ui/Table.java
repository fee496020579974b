/*
 * Holds a project's profiles as an ordered list that is either rebuilt from a document node by
 * load or replaced by setItems and add. After each change the profiles are renumbered so that a
 * profile's index equals its list position. load first creates one Person per matching descendant
 * element and then, in a second pass, links each one to the profile made from its parent node.
 * Most getters hand out the same read-only view, while getEntries and getRoot pick the profiles
 * that have no parent.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The profiles of a project, in document order, each with its parent scope.
 */
public class Table {

    /**
     * Handed to every Person that load creates.
     */
    private final Session session;
    private final List<Person> persons = new ArrayList<Person>();

    Table(Session session) {
        this.session = session;
    }

    /** Reads the profile elements found under the given document node. */
    public void load(Node root) {
        // Clearing first makes a reload replace the old profiles instead of appending to them; a
        // null root leaves the table empty.
        persons.clear();
        if (root == null) {
            return;
        }
        // Parents can only be linked once every profile exists, so the nodes are mapped to their
        // profiles first. A profile whose parent node is not itself a profile element gets no
        // parent and counts as top-level.
        Map<Node, Person> byNode = new HashMap<Node, Person>();
        for (Node node : root.getDescendants(Person.elementName())) {
            Person person = new Person(node, session);
            byNode.put(node, person);
            persons.add(person);
        }
        for (Map.Entry<Node, Person> entry : byNode.entrySet()) {
            Person parent = byNode.get(entry.getKey().getParent());
            if (parent != null) {
                entry.getValue().setParent(parent);
            }
        }
        reindex();
    }

    /**
     * Runs after every change so that each index matches the position. For example, setItems([a,
     * b]) gives a the index 0 and b the index 1, and a later add(c) gives c the index 2.
     */
    private void reindex() {
        for (int i = 0; i < persons.size(); i++) {
            persons.get(i).setIndex(i);
        }
    }

    /**
     * A null list empties the table. Unlike add, duplicates in the given list are kept.
     */
    public void setItems(List<Person> items) {
        persons.clear();
        if (items != null) {
            persons.addAll(items);
        }
        reindex();
    }

    public void add(Person person) {
        // Null, or a profile already present by equals, is ignored and leaves the indexes as they
        // are.
        if (person != null && !persons.contains(person)) {
            persons.add(person);
            reindex();
        }
    }

    public List<Person> getAll() {
        // A read-only view: it reflects later loads and adds, but callers cannot change the table
        // through it.
        return Collections.unmodifiableList(persons);
    }

    public List<Person> getItems() {
        return getAll();
    }

    public List<Person> getPersons() {
        return getAll();
    }

    public List<Person> getPeople() {
        return getAll();
    }

    public List<Person> getScopes() {
        return getAll();
    }

    public List<Person> getProfileList() {
        return getAll();
    }

    public List<Person> getMembers() {
        return getAll();
    }

    public List<Person> getGroups() {
        return getAll();
    }

    public List<Person> getPeriods() {
        return getAll();
    }

    public List<Person> getNames() {
        return getAll();
    }

    public List<Person> asList() {
        // A copy, so later changes to the table do not show in it, and changes to it do not reach
        // the table.
        return new ArrayList<Person>(persons);
    }

    /** All profiles, in the order of their indexes. */
    public List<Person> getColumns() {
        return getAll();
    }

    public List<Person> getAllColumns() {
        return getAll();
    }

    public List<Person> getVisibleColumns() {
        return getAll();
    }

    /** The profiles that have no parent scope. */
    public List<Person> getEntries() {
        // A new list on each call, in table order.
        List<Person> roots = new ArrayList<Person>();
        for (Person person : persons) {
            if (person.getParent() == null) {
                roots.add(person);
            }
        }
        return roots;
    }

    /** The profiles that apply to the book; every profile applies to every book. */
    public List<Person> personsOf(Group4 book) {
        // The book is not consulted.
        return getAll();
    }

    public List<Person> getColumnsFor(Group4 book) {
        return personsOf(book);
    }

    public List<String> getProfileNames() {
        List<String> names = new ArrayList<String>();
        for (Person person : persons) {
            names.add(person.getFirstName());
        }
        return names;
    }

    public Person getColumn(int index) {
        // An index out of range gives null instead of throwing.
        if (index < 0 || index >= persons.size()) {
            return null;
        }
        return persons.get(index);
    }

    public boolean containsColumn(Person person) {
        return persons.contains(person);
    }

    /** The first top-level profile; the unknown person where there is none. */
    public Person getRoot() {
        // The first profile in table order without a parent. An empty table, or one where every
        // profile has a parent, yields Person.UNKNOWN and never null.
        for (Person person : persons) {
            if (person.getParent() == null) {
                return person;
            }
        }
        return Person.UNKNOWN;
    }

    public Person getRootScope() {
        return getRoot();
    }

    public Person getDefault() {
        return getRoot();
    }

    /** The profile with the given name (first name, else full name); null if none. */
    public Person personNamed(String name) {
        if (name == null) {
            return null;
        }
        // The exact, case-sensitive first-name pass wins over the full-name pass, which ignores
        // case. For example, "Ann" returns a profile whose first name is "Ann" even if an earlier
        // profile has the full name "ann".
        for (Person person : persons) {
            if (name.equals(person.getFirstName())) {
                return person;
            }
        }
        for (Person person : persons) {
            if (name.equalsIgnoreCase(person.getFullName())) {
                return person;
            }
        }
        return null;
    }

    public Person findByName(String name) {
        return personNamed(name);
    }

    public Person findColumn(String name) {
        return personNamed(name);
    }

    public Person lookup(String name) {
        return personNamed(name);
    }
}
