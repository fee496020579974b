package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * What a selection dialog keeps: the flagged and other options and the chosen tags and names. Changes are
 * gathered after reset() and take effect on commit().
 */
class SelectionSettings {
    private boolean flagged;
    private boolean other;
    private final Set<Tag> tags = new HashSet<>();
    private final Set<String> names = new HashSet<>();

    private boolean newFlagged;
    private boolean newOther;
    private final Set<Tag> newTags = new HashSet<>();
    private final Set<String> newNames = new HashSet<>();

    boolean isFlagged() {
        return flagged;
    }

    boolean isOther() {
        return other;
    }

    boolean isTagSelected(Tag tag) {
        return tags.contains(tag);
    }

    boolean isNameSelected(String name) {
        return names.contains(name);
    }

    void reset() {
        newFlagged = false;
        newOther = false;
        newTags.clear();
        newNames.clear();
    }

    void setFlags(boolean flagged, boolean other) {
        newFlagged = flagged;
        newOther = other;
    }

    void addTag(Tag tag) {
        newTags.add(tag);
    }

    void addName(String name) {
        newNames.add(name);
    }

    void commit() {
        flagged = newFlagged;
        other = newOther;
        tags.clear();
        tags.addAll(newTags);
        names.clear();
        names.addAll(newNames);
    }
}
