/*
 * Holds a session's notes as a map from keys of group, target and profile to non-blank text, plus
 * a snapshot for rolling back and a change flag that is reported to the session. onStart and
 * onResume take the snapshot, and onStop restores it. store is the write path behind load, apply,
 * add and setCellValue, and the query methods scan all entries for matching keys. Changes made
 * between begin and finish are reported once, when finish flushes.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;

/**
 * The notes of a session: one text per group, node and profile.
 */
public class CellFactory {

    /**
     * A constant read by the three mode queries below: while it is false, compact mode is on and
     * legacy and strict modes are off.
     */
    private static final boolean GUARD = false;

    /**
     * Read from the Swing look and feel once, when the class is initialised.
     */
    public static final Color background = UIManager.getColor("Panel.background");

    private final Session session;
    private final Map<EntryRef, String> entries = new HashMap<EntryRef, String>();
    /**
     * The snapshot taken by onStart or onResume. It is null before that and after reset, and then
     * onStop leaves the entries as they are.
     */
    private Map<EntryRef, String> saved;
    /**
     * While this is true, flush does not mark the session dirty, and the pending change waits in
     * changed until finish.
     */
    private boolean batch;
    private boolean changed;

    /** Element and attribute names of its section of the project file (hidden). */
    private static final String[] strings = new String[6];

    public CellFactory(Session session) {
        this.session = session;
    }

    static boolean isCompactMode() { return !GUARD; }
    static boolean isLegacyMode() { return GUARD; }
    static boolean isStrict() { return GUARD; }

    // --- session life cycle ---

    public void onStart() {
        // The map is copied, so later edits do not alter the snapshot.
        saved = new HashMap<EntryRef, String>(entries);
    }

    public void onResume() {
        saved = new HashMap<EntryRef, String>(entries);
    }

    public void onStop() {
        if (saved == null) {
            return;
        }
        // Restores the snapshot in place and drops the edits made since it was taken. changed is
        // cleared without notifying the session.
        entries.clear();
        entries.putAll(saved);
        changed = false;
    }

    public void begin() {
        batch = true;
    }

    public void finish() {
        batch = false;
        flush();
    }

    public void flush() {
        // A change reaches the session only when it is unreported and no batch is open. changed is
        // cleared first, so repeated flushes mark the session dirty only once.
        if (changed && !batch) {
            changed = false;
            session.markDirty();
        }
    }

    /**
     * Empties the notes and drops the snapshot without marking the session dirty; release also
     * ends any open batch.
     */
    public void reset() {
        entries.clear();
        saved = null;
        changed = false;
    }

    public void release() {
        reset();
        batch = false;
    }

    /** Reads the notes of its section of the project file: group, catalogue entry and profile of each. */
    public void load(Node root) {
        Node section = root.findElement(strings[0]);
        if (section == null) {
            return;
        }
        for (Node child : section.getElementsByName(strings[1])) {
            Group group = session.findGroup(child.getAttr(strings[2]));
            Group4 book = session.lookupSource(child.getAttr(strings[3]));
            ColumnNames node = OwnerResolver.resolve(session, book, child.getAttr(strings[4]));
            // A row whose catalogue entry does not resolve is skipped.
            if (node == null) {
                continue;
            }
            String name = child.getAttr(strings[5]);
            // A missing or empty profile attribute files the note under Person.UNKNOWN, the same
            // profile that scope() uses for null.
            Person person = name == null || name.isEmpty() ? Person.UNKNOWN : EntryFactory.scopeFor(session, name);
            store(group, node, person, child.getValue());
        }
        // Notes read from the file do not count as edits, so the flags that store set while
        // loading are cleared.
        changed = false;
    }

    // --- single notes ---

    public Map<EntryRef, String> getEntries() {
        // Returns the live map, not a copy, so writes through it bypass the change tracking of
        // store.
        return entries;
    }

    public String getText(Group group, Assignment node, Person person) {
        // The key is built as in store, with a null profile mapped to Person.UNKNOWN, so a note
        // stored for null is found again with null.
        return entries.get(new EntryRef(group, node, scope(person)));
    }

    public String describe(Group group, Assignment node, Person person) {
        return getText(group, node, person);
    }

    public String formatValue(Group group, Assignment node, Person person) {
        return getText(group, node, person);
    }

    public String lookup(Group group, Assignment node, Person person) {
        return getText(group, node, person);
    }

    public void store(Group group, Assignment node, Person person, String text) {
        EntryRef key = new EntryRef(group, node, scope(person));
        // Blank text means deletion: the note is removed, and changed is set only if a note
        // existed.
        if (text == null || text.trim().length() == 0) {
            if (entries.remove(key) != null) {
                changed = true;
            }
            return;
        }
        // put returns the previous text, and changed is set unless that text equals the new one.
        // Storing "ok" over "ok" is therefore not an edit.
        if (!text.equals(entries.put(key, text))) {
            changed = true;
        }
    }

    public void setCellValue(Group group, Assignment node, Person person, String text) {
        store(group, node, person, text);
    }

    public void apply(Group group, Assignment node, Person person, String text) {
        store(group, node, person, text);
    }

    /**
     * Each profile's note from the store is stored, so blank notes remove existing ones. Profiles
     * absent from the store keep their notes.
     */
    public void apply(Group group, Assignment node, AnnotationStore notes) {
        for (Person person : notes.getKeys()) {
            store(group, node, person, notes.getNote(person));
        }
    }

    public void add(Group group, Assignment node, Person person, String text) {
        // Merges the existing text (null if there is none) with the new text through NameMerger
        // and stores the result, so a blank result deletes the note.
        store(group, node, person, NameMerger.merge(getText(group, node, person), text));
    }

    // --- notes of one node ---

    public Placement placementOf(Group group, Assignment node) {
        // The node is turned into its target the same way stored keys hold it, and group and
        // target are compared by identity.
        Assignment target = targetOf(node);
        for (Map.Entry<EntryRef, String> e : entries.entrySet()) {
            EntryRef key = e.getKey();
            // Returns HERE at the first non-empty note of this group on the node, whatever its
            // profile; otherwise it returns NONE.
            if (key.getRow() == group && key.getTarget() == target && e.getValue().length() > 0) {
                return Placement.HERE;
            }
        }
        return Placement.NONE;
    }

    public Placement accessLevelOf(Group group, Assignment node) {
        return placementOf(group, node);
    }

    public String noteFor(Group group, Assignment node) {
        // Builds the per-profile store for all profiles and returns its string form.
        return create(group, node).toString();
    }

    public String describe(Group group, Assignment node) {
        return noteFor(group, node);
    }

    public AnnotationStore create(Group group, Assignment node) {
        return createStore(group, null, node);
    }

    public AnnotationStore createCell(Group group, Assignment node) {
        return create(group, node);
    }

    public AnnotationStore annotationsFor(Group group, Assignment node) {
        return create(group, node);
    }

    public AnnotationStore createAnnotations(Group group, List<Person> persons, Assignment node) {
        return createStore(group, persons, node);
    }

    /** The notes of the group on the node, per profile; all profiles when persons is null. */
    public AnnotationStore createStore(Group group, List<Person> persons, Assignment node) {
        AnnotationStore notes = new AnnotationStore(session);
        Assignment target = targetOf(node);
        for (Map.Entry<EntryRef, String> e : entries.entrySet()) {
            EntryRef key = e.getKey();
            if (key.getRow() != group || key.getTarget() != target) {
                continue;
            }
            // With persons null, every profile's note is kept; otherwise a key's profile must be
            // in the list.
            if (persons == null || persons.contains(key.getSubject())) {
                notes.setNote(key.getSubject(), e.getValue());
            }
        }
        return notes;
    }

    /** The notes of the profile on the node, per group. */
    public ItemNotes createNotes(Person person, Assignment node) {
        ItemNotes notes = new ItemNotes(session);
        // The profile is scoped as in store, so null asks for the notes filed under
        // Person.UNKNOWN.
        Person scope = scope(person);
        Assignment target = targetOf(node);
        for (Map.Entry<EntryRef, String> e : entries.entrySet()) {
            EntryRef key = e.getKey();
            if (key.getSubject() == scope && key.getTarget() == target) {
                notes.setNote(key.getRow(), e.getValue());
            }
        }
        return notes;
    }

    public ItemNotes createItemNotes(Person person, Assignment node) {
        return createNotes(person, node);
    }

    public ItemNotes createItemStore(Person person, Assignment node) {
        return createNotes(person, node);
    }

    /** All notes on the node, or null when it has none. */
    public FieldValues resolveValues(Assignment node) {
        FieldValues values = null;
        Assignment target = targetOf(node);
        for (Map.Entry<EntryRef, String> e : entries.entrySet()) {
            EntryRef key = e.getKey();
            if (key.getTarget() != target) {
                continue;
            }
            // The result is created on the first match, so a node without notes yields null rather
            // than an empty FieldValues.
            if (values == null) {
                values = new FieldValues();
            }
            values.put(key.getRow(), key.getSubject(), e.getValue());
        }
        return values;
    }

    public FieldValues valuesFor(Assignment node) {
        return resolveValues(node);
    }

    // --- profiles ---

    public void copy(Person source, Person target) {
        // The key set is copied first, because put adds keys to the map being walked. Notes of the
        // target profile with the same group and node are overwritten, and changed is set for
        // every copied note, even when the text was the same.
        List<EntryRef> keys = new ArrayList<EntryRef>(entries.keySet());
        for (EntryRef key : keys) {
            if (key.getSubject() == source) {
                entries.put(new EntryRef(key.getRow(), key.getTarget(), target), entries.get(key));
                changed = true;
            }
        }
    }

    public void rename(Person source, Person target) {
        // copy runs before remove, so if source and target are the same profile, that profile's
        // notes end up deleted.
        copy(source, target);
        remove(source);
    }

    public void remove(Person person) {
        // The removal goes through the iterator, which is the only way to change the map during
        // this walk.
        for (Iterator<EntryRef> it = entries.keySet().iterator(); it.hasNext();) {
            if (it.next().getSubject() == person) {
                it.remove();
                changed = true;
            }
        }
    }

    private static Person scope(Person person) {
        return person == null ? Person.UNKNOWN : person;
    }

    private static Assignment targetOf(Assignment node) {
        // Derives the target as an EntryRef built from this node holds it, so comparisons with
        // stored keys line up; group and profile play no part and are passed as null.
        return new EntryRef(null, node, null).getTarget();
    }
}
