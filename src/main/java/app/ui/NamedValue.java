package app.ui;

/**
 * A value with the group (for instance the schema) it belongs to; shown as
 * "group.value".
 */
public class NamedValue {
    private final String group;
    private final String value;

    public NamedValue(String group, String value) {
        this.group = group;
        this.value = value;
    }

    public String getGroup() {
        return group;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return group == null || group.isEmpty() ? value : group + "." + value;
    }
}
