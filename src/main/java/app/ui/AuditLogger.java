/*
 * Writes audit entries for model, asset and source events as formatted lines appended to a
 * per-session file, each line tagged with a numeric event code. Each logging, snapshot and diff
 * method first checks isEnabledFor, then goes through logEvent or writeLine, which opens the
 * writer lazily through openWriter and flushes after every line. Relation and source changes are
 * logged by difference: snapshotRelations or snapshotSources must run before the matching diff
 * call, or the diff compares against a freshly built Filter or TagSet2. Links on a node with an
 * empty simple name are queued in pendingEntries and written once logAssetChanged flushes them for
 * that node.
 */
package app.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Event logger that appends audit entries to a file.
 */
public class AuditLogger {
    /**
     * Maps event codes to entries of the string table; codes are grouped by hundreds, with 1xx
     * used by the model methods, 3xx by the asset methods and 4xx by the source methods.
     */
    private static final Map<Integer, String> codeNames;
    /**
     * String table filled once by the static initializer; property names, format patterns and code
     * names are all read from it by index.
     */
    private static final String[] strings;

    /**
     * Session whose name sets the file name and whose state decides whether logging is enabled.
     */
    private final Session session;
    /**
     * Cached writer; it stays null until openWriter succeeds, so a failed open is retried on the
     * next write.
     */
    private PrintWriter writer;
    /**
     * Highest value found in levels, or -1 when none is set.
     */
    private int maxLevel;
    /**
     * Per-category level, indexed by EventCategory ordinal.
     */
    private int[] levels;

    /**
     * Entries held back for nodes that had no simple name when they were linked; flushPending
     * removes them per node.
     */
    private List<PendingEntry> pendingEntries = new ArrayList<>();
    /**
     * Holds at most one source snapshot at a time, because snapshotSources clears the map before
     * adding.
     */
    private Map<Object, TagSet2> assetSnapshots = new HashMap<>();
    /**
     * Holds at most one relation snapshot at a time, because snapshotRelations clears the map
     * before adding.
     */
    private Map<Object, Filter> relationSnapshots = new HashMap<>();

    static {
        // Unpacks the string table from two packed blocks
        String[] decoded = new String[51];
        // Next free slot in decoded; it advances once per chunk across both blocks.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; each later chunk's length is read from the character right
        // after the previous chunk.
        char chunkLength = '\u0011';
        int key = 89;
        boolean lastPart = false;
        int pos = -1;
        // Each pass decodes one chunk; when a block runs out, the loop switches to the second
        // block with its own key and starting length, and it stops after that block ends.
        while (packedLength > 0) {
            // Skips over the length character, or over the start position of -1 on the first
            // chunk.
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            // Moves pos past the chunk; if data remains, the character there gives the next
            // chunk's length.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            key = 42;
            pos = -1;
        }
        strings = decoded;

        // Filled after strings is assigned, since every value here is read from the table.
        codeNames = new HashMap<>();
        codeNames.put(100, strings[29]);
        codeNames.put(101, strings[2]);
        codeNames.put(200, strings[4]);
        codeNames.put(201, strings[16]);
        codeNames.put(202, strings[11]);
        codeNames.put(203, strings[37]);
        codeNames.put(204, strings[9]);
        codeNames.put(205, strings[13]);
        codeNames.put(300, strings[47]);
        codeNames.put(301, strings[49]);
        codeNames.put(302, strings[33]);
        codeNames.put(303, strings[44]);
        codeNames.put(304, strings[7]);
        codeNames.put(305, strings[27]);
        codeNames.put(306, strings[45]);
        codeNames.put(307, strings[23]);
        codeNames.put(308, strings[15]);
        codeNames.put(400, strings[3]);
        codeNames.put(401, strings[10]);
        codeNames.put(402, strings[21]);
        codeNames.put(403, strings[12]);
        codeNames.put(500, strings[48]);
        codeNames.put(501, strings[14]);
        codeNames.put(502, strings[0]);
        codeNames.put(503, strings[1]);
        codeNames.put(504, strings[17]);
        codeNames.put(505, strings[31]);
        codeNames.put(600, strings[8]);
        codeNames.put(601, strings[32]);
        codeNames.put(602, strings[28]);
        codeNames.put(603, strings[35]);
        codeNames.put(700, strings[5]);
        codeNames.put(701, strings[41]);
        codeNames.put(702, strings[24]);
        codeNames.put(703, strings[20]);
        codeNames.put(800, strings[26]);
        codeNames.put(801, strings[36]);
        codeNames.put(802, strings[19]);
    }

    /**
     * Reverses the character mask for one chunk: each character is XORed with key XOR a mask that
     * repeats every 7 positions, so position 9 uses 9 % 7 = 2 and mask 83. Interning makes equal
     * table entries share one String instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Creates new logger.
     *
     * @param session session
     */
    public AuditLogger(Session session) {
        // Read before the loop below, where it cuts the max-level scan short.
        boolean suppressed = Dialogs.isSuppressed();
        this.session = session;
        // One slot per EventCategory constant; a category not set below keeps level 0.
        this.levels = new int[EventCategory.values().length];
        String commonLevelProperty = strings[30];
        // Shared fallback level: each category property below defaults to this value, and this
        // value itself defaults to -1 when its property is missing.
        int commonLevel = Messages2.getInt(commonLevelProperty, -1);
        this.levels[EventCategory.MODEL.ordinal()] = Messages2.getInt(strings[18], commonLevel);
        this.levels[EventCategory.DOMAIN.ordinal()] = Messages2.getInt(strings[38], commonLevel);
        this.levels[EventCategory.ASSET.ordinal()] = Messages2.getInt(strings[25], commonLevel);
        this.levels[EventCategory.SOURCE.ordinal()] = Messages2.getInt(strings[22], commonLevel);
        this.levels[EventCategory.PHASE.ordinal()] = Messages2.getInt(strings[34], commonLevel);
        this.levels[EventCategory.SAFEGUARD.ordinal()] = Messages2.getInt(strings[40], commonLevel);
        this.levels[EventCategory.EVL.ordinal()] = Messages2.getInt(strings[50], commonLevel);
        this.levels[EventCategory.THREAT.ordinal()] = Messages2.getInt(strings[6], commonLevel);

        // Seeded with -1 so that when all levels are -1 the maximum stays -1; for levels {0, 2, 1}
        // the loop yields 2.
        this.maxLevel = -1;
        for (int level : levels) {
            this.maxLevel = Math.max(this.maxLevel, level);
            if (suppressed) {
                break;
            }
        }
    }

    /**
     * Checks if this audit logger is enabled.
     *
     * @return the enabled state
     */
    public boolean isEnabled() {
        // An initialized session turns logging off; otherwise the plugin host's level must be
        // positive.
        if (session.isInitialized()) {
            return false;
        }

        return session.getPluginHost().getLevel() > 0;
    }

    /**
     * The result comes from isEnabled alone; category and level do not change it.
     */
    private boolean isEnabledFor(EventCategory category, int level) {
        return isEnabled();
    }

    private void logEvent(int code, String s) {
        writeLine(code, s, null);
    }

    /**
     * Returns -1 when no writer could be opened and 0 after a line is written; null text fields
     * are written as empty strings so the format call always gets three values.
     */
    private int writeLine(int code, String s, String s1) {
        PrintWriter writer = openWriter();
        if (writer == null) {
            return -1;
        }

        if (s == null) {
            s = "";
        }
        if (s1 == null) {
            s1 = "";
        }

        String message = Messages2.format(strings[42], code, s, s1);
        writer.println(message);
        // Flushing after each line keeps the file current without an explicit close.
        writer.flush();

        return 0;
    }

    /**
     * Opens the session's file on first use in append mode and writes a timestamp header, so each
     * logger instance adds one header per file it opens. Any failure is passed to Log.error and
     * null is returned.
     */
    private PrintWriter openWriter() {
        if (writer != null) {
            return writer;
        }

        try {
            String fileName = Messages2.format(strings[46], sanitize(session.getName()));
            String dir = System.getProperty(strings[39]);
            // The directory comes from a system property; the file name is built from the session
            // name with only letters and digits kept.
            File path = new File(dir, fileName);
            writer = new PrintWriter(new FileWriter(path, true));
            DateFormat format = new SimpleDateFormat(strings[43]);
            writer.println(format.format(new Date()));
        } catch (Exception ex) {
            Log.error(ex);
        }

        return writer;
    }

    /**
     * Keeps only letters and digits, so "My Model-1" becomes "MyModel1" while Dialogs.isActive()
     * is true; when it is false, the loop ends after the first character.
     */
    private String sanitize(String s) {
        String result = "";
        // The session name must not be null, since toCharArray is called on it directly.
        char[] chars = s.toCharArray();
        boolean active = Dialogs.isActive();
        for (char ch : chars) {
            if (Character.isLetterOrDigit(ch)) {
                result += ch;
            }
            if (!active) {
                break;
            }
        }

        return result;
    }

    /**
     * Logs model creation.
     *
     * @param name        model name
     * @param description model description
     */
    public void logModelCreated(String name, String description) {
        if (!isEnabledFor(EventCategory.MODEL, 1)) {
            return;
        }

        writeLine(100, name, description);
    }

    /**
     * Logs model update.
     *
     * @param name        model name
     * @param description model description
     */
    public void logModelUpdated(String name, String description) {
        if (!isEnabledFor(EventCategory.MODEL, 2)) {
            return;
        }

        writeLine(101, name, description);
    }

    /**
     * Logs asset addition.
     *
     * @param node project node
     */
    public void logAssetAdded(ProjectNode node) {
        if (!isEnabledFor(EventCategory.ASSET, 0)) {
            return;
        }

        logEvent(300, node.getSimpleName());
    }

    /**
     * Logs asset removal.
     *
     * @param node project node
     */
    public void logAssetRemoved(ProjectNode node) {
        if (!isEnabledFor(EventCategory.ASSET, 0)) {
            return;
        }

        logEvent(301, node.getSimpleName());
    }

    /**
     * Logs asset change; an unnamed node is logged as added and its pending entries are written.
     *
     * @param node   project node
     * @param status status
     */
    public void logAssetChanged(ProjectNode node, String status) {
        boolean suppressed = Dialogs.isSuppressed();
        if (!isEnabledFor(EventCategory.ASSET, 0)) {
            return;
        }

        // An unnamed node is written as an addition under code 300 with the status as its name,
        // and the links queued for it are then written with the same status in place of the name.
        if (node.getSimpleName().isEmpty()) {
            logEvent(300, status);
            flushPending(node, status);
            if (!suppressed) {
                return;
            }
        }

        writeLine(302, node.getSimpleName(), status);
    }

    /**
     * Logs asset note.
     *
     * @param node project node
     * @param note note
     */
    public void logAssetNote(ProjectNode node, String note) {
        if (!isEnabledFor(EventCategory.ASSET, 2)) {
            return;
        }

        writeLine(303, node.getSimpleName(), note);
    }

    /**
     * Logs asset owner.
     *
     * @param node project node
     */
    public void logAssetOwner(ProjectNode node) {
        if (!isEnabledFor(EventCategory.ASSET, 2)) {
            return;
        }

        // The parent's simple name, when present and non-empty, takes precedence over the owner's
        // name.
        String owner = "";
        if (node.getOwner() != null) {
            owner = node.getOwner().getName();
        }

        ProjectNode parent = node.getParent();
        if (parent != null && parent.getSimpleName().length() > 0) {
            owner = parent.getSimpleName();
        }

        // Writes under code 309, which has no entry in codeNames.
        writeLine(309, node.getSimpleName(), owner);
    }

    /**
     * Logs asset link; for an unnamed node the entry is kept pending.
     *
     * @param node project node
     * @param link source link
     */
    public void logAssetLink(ProjectNode node, Group link) {
        boolean active = Dialogs.isActive();
        if (!isEnabledFor(EventCategory.ASSET, 0)) {
            return;
        }

        // An unnamed node cannot be identified in the log yet, so a pending entry holding the node
        // and code 304 is queued for flushPending.
        if (node.getSimpleName().isEmpty()) {
            pendingEntries.add(new PendingEntry(node, 304, node.getSimpleName(), link.getName(), null));
            if (active) {
                return;
            }
        }

        writeLine(304, node.getSimpleName(), link.getName());
    }

    /**
     * Makes snapshot of the asset relation state.
     *
     * @param owner relation owner
     */
    public void snapshotRelations(ProjectNode owner) {
        if (!isEnabledFor(EventCategory.ASSET, 0)) {
            return;
        }

        // Clearing first means only the latest owner has a snapshot, so diffRelations must be
        // called for that same node.
        relationSnapshots.clear();
        // Copies the flags into a new Filter so that later changes to the node do not change the
        // snapshot.
        Filter group = new Filter(owner);
        group.addAll(owner.getFlags());
        relationSnapshots.put(owner, group);
    }

    /**
     * Makes differential logging of asset relationship, relative to the snapshot.
     *
     * @param node project node
     */
    public void diffRelations(ProjectNode node) {
        boolean suppressed = Dialogs.isSuppressed();
        if (!isEnabledFor(EventCategory.ASSET, 0)) {
            return;
        }

        // The lookup uses the node as a map key, so it must be the same key used in
        // snapshotRelations.
        Filter snapshot = relationSnapshots.get(node);
        if (snapshot == null) {
            snapshot = new Filter(node);
        }
        Filter current = node.getFlags();

        // First pass: each relation in the snapshot but missing from the current flags is written
        // with code 306.
        Iterator<Item2> iterator = snapshot.getAll().iterator();
        while (iterator.hasNext()) {
            Item2 relation = iterator.next();
            boolean present = current.contains(relation);
            if (suppressed) {
                if (present) {
                    Item2 next = iterator.next();
                    if (!snapshot.contains(next)) {
                        logRelationRemoved(node, next);
                    }
                }
                return;
            }
            if (!present) {
                logRelationAdded(node, relation);
            }
        }

        // Second pass: each relation in the current flags but missing from the snapshot is written
        // with code 305.
        iterator = current.getAll().iterator();
        while (iterator.hasNext()) {
            Item2 relation = iterator.next();
            if (!snapshot.contains(relation)) {
                logRelationRemoved(node, relation);
            }
            if (suppressed) {
                return;
            }
        }
    }

    /**
     * Logs asset / relation link.
     *
     * @param node  project node
     * @param group relation
     */
    private void logRelationAdded(ProjectNode node, Item2 group) {
        if (!isEnabledFor(EventCategory.ASSET, 1)) {
            return;
        }

        writeLine(306, node.getSimpleName(), group.getName());
    }

    /**
     * Logs asset / relation unlink.
     *
     * @param node  project node
     * @param group relation
     */
    private void logRelationRemoved(ProjectNode node, Item2 group) {
        if (!isEnabledFor(EventCategory.ASSET, 1)) {
            return;
        }

        writeLine(305, node.getSimpleName(), group.getName());
    }

    /**
     * Makes snapshot of the asset source set.
     *
     * @param node project node
     */
    public void snapshotSources(ProjectNode node) {
        if (!isEnabledFor(EventCategory.ASSET, 1)) {
            return;
        }

        // Clearing first means only the latest node has a source snapshot, so diffSources must be
        // called for that same node.
        assetSnapshots.clear();
        // Built from the node's current dependency link tags, so later link changes do not alter
        // the snapshot.
        TagSet2 snapshot = new TagSet2(node.context, node.getDependencyLinks().getTags());
        assetSnapshots.put(node, snapshot);
    }

    /**
     * Makes differential logging of asset source, relative to the snapshot.
     *
     * @param node project node
     */
    public void diffSources(ProjectNode node) {
        boolean active = Dialogs.isActive();
        if (!isEnabledFor(EventCategory.ASSET, 1)) {
            return;
        }

        TagSet2 snapshot = assetSnapshots.get(node);
        if (snapshot == null) {
            // Without a snapshot the comparison base is a new TagSet2 for the session.
            snapshot = new TagSet2(session);
        }
        TagSet2 current = node.getDependencyLinks();

        // First pass: each source in the snapshot but missing from the current links is written
        // with code 308.
        Iterator<Tag> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            Tag source = iterator.next();
            boolean present = current.contains(source);
            if (!active) {
                if (present) {
                    Tag next = iterator.next();
                    if (!snapshot.contains(next)) {
                        logSourceDetached(node, next);
                    }
                }
                return;
            }
            if (!present) {
                logSourceAttached(node, source);
            }
        }

        // Second pass: each source in the current links but missing from the snapshot is written
        // with code 307.
        iterator = current.iterator();
        while (iterator.hasNext()) {
            Tag source = iterator.next();
            if (!snapshot.contains(source)) {
                logSourceDetached(node, source);
            }
            if (!active) {
                return;
            }
        }
    }

    /**
     * Logs source attach to the node.
     *
     * @param node   project node
     * @param source source tag
     */
    private void logSourceAttached(ProjectNode node, Tag source) {
        if (!isEnabledFor(EventCategory.ASSET, 1)) {
            return;
        }

        writeLine(308, node.getSimpleName(), source.getName());
    }

    /**
     * Logs source detach from the node.
     *
     * @param node   project node
     * @param source source tag
     */
    private void logSourceDetached(ProjectNode node, Tag source) {
        if (!isEnabledFor(EventCategory.ASSET, 1)) {
            return;
        }

        writeLine(307, node.getSimpleName(), source.getName());
    }

    /**
     * Logs source tag creation.
     *
     * @param source source tag
     */
    public void logSourceCreated(Tag source) {
        if (!isEnabledFor(EventCategory.SOURCE, 1)) {
            return;
        }

        logEvent(400, source.getName());
    }

    /**
     * Logs source tag deletion.
     *
     * @param source source tag
     */
    public void logSourceDeleted(Tag source) {
        if (!isEnabledFor(EventCategory.SOURCE, 1)) {
            return;
        }

        logEvent(401, source.getName());
    }

    /**
     * Logs source change.
     *
     * @param source source tag
     * @param status status
     */
    public void logSourceChanged(Tag source, String status) {
        if (!isEnabledFor(EventCategory.SOURCE, 1)) {
            return;
        }

        writeLine(402, source.getName(), status);
    }

    /**
     * Logs source note.
     *
     * @param source source tag
     * @param note   note
     */
    public void logSourceNote(Tag source, String note) {
        if (!isEnabledFor(EventCategory.SOURCE, 2)) {
            return;
        }

        writeLine(403, source.getName(), note);
    }

    /**
     * Writes the queued entries whose owner is the same object as node, using value as the name
     * field and each entry's detail as the second field.
     */
    private void flushPending(Object node, String value) {
        // Matches are collected and removed after the scan, so pendingEntries is not changed while
        // its iterator is in use.
        List<PendingEntry> entries = new ArrayList<>();
        boolean suppressed = Dialogs.isSuppressed();

        Iterator<PendingEntry> iterator = pendingEntries.iterator();
        while (iterator.hasNext()) {
            PendingEntry e = iterator.next();
            Object owner = e.owner;
            if (suppressed) {
                PendingEntry pending = (PendingEntry) owner;
                writeLine(pending.code, value, pending.detail);
                return;
            }
            // Matches by reference identity, not equals, so only the exact node object passed to
            // logAssetLink qualifies.
            if (owner == node) {
                entries.add(e);
            }
        }

        // Removed before writing, so a matched entry is dropped from the queue even when the
        // writer cannot be opened.
        pendingEntries.removeAll(entries);
        for (PendingEntry entry : entries) {
            writeLine(entry.code, value, entry.detail);
            if (!suppressed) {
                continue;
            }
            return;
        }
    }
}
