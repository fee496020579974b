/*
 * Holds one named setting as three changeable strings (a key, a value and a comment), any of which
 * may be null.
 */
package app.ui;

/** A named setting of a project or an item: key, value and comment. */
public class ConfigEntry {
    private String key;
    private String value;
    private String comment;

    /**
     * Takes the comment before the value, unlike the field order, so swapped arguments store each
     * string in the other's field.
     */
    public ConfigEntry(String key, String comment, String value) {
        this.key = key;
        this.comment = comment;
        this.value = value;
    }

    public ConfigEntry(ConfigEntry other) {
        this(other.key, other.comment, other.value);
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public String getNote() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Only key and value count, and each may be null or empty; an entry holding just a comment is
     * empty.
     */
    public boolean isEmpty() {
        return (key == null || key.isEmpty()) && (value == null || value.isEmpty());
    }
}
