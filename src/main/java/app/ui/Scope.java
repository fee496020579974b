/*
 * Holds a labelled scope with an optional parent link and three per-Person rule maps, one each for
 * BoolRule, ChoiceRule and RangeRule values. The put methods store a rule for a person, and zFor,
 * eFor and rFor read it back, returning that type's DEFAULT when nothing is stored. getRoot
 * follows parent links upward to the scope that has no parent.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class Scope {

    private String name, label;
    private String code;
    private Scope parent;
    /**
     * Keyed by Person; putting a second rule for the same person replaces the first.
     */
    private Map<Person, BoolRule> zValues = new HashMap<Person, BoolRule>();
    private Map<Person, ChoiceRule> eValues = new HashMap<Person, ChoiceRule>();
    private Map<Person, RangeRule> rValues = new HashMap<Person, RangeRule>();

    public Scope(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public Scope(Scope parent, String label, String code) {
        parent.setParent(this);
        this.label = label;
        this.code = code;
    }

    private void setParent(Scope parent) {
        this.parent = parent;
    }

    public void putZValue(Person p, BoolRule value) {
        zValues.put(p, value);
    }

    public void putEValue(Person p, ChoiceRule value) {
        eValues.put(p, value);
    }

    public void putRValue(Person p, RangeRule value) {
        rValues.put(p, value);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Scope getParent() {
        return parent;
    }

    /**
     * A stored null also yields DEFAULT, since get returns null in both cases.
     */
    BoolRule zFor(Person p) {
        BoolRule m = zValues.get(p);
        if (m == null) {
            return BoolRule.DEFAULT;
        } else {
            return m;
        }
    }

    ChoiceRule eFor(Person p) {
        ChoiceRule m = eValues.get(p);
        if (m == null) {
            return ChoiceRule.DEFAULT;
        } else {
            return m;
        }
    }

    RangeRule rFor(Person p) {
        RangeRule m = rValues.get(p);
        if (m == null) {
            return RangeRule.DEFAULT;
        } else {
            return m;
        }
    }

    /**
     * Recurses once per ancestor; a scope with no parent is its own root.
     */
    public Scope getRoot() {
        if (parent == null) {
            return this;
        } else {
            return parent.getRoot();
        }
    }
}
