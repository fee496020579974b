/*
 * Keeps access records for named sources, plus two packed flag levels: one for the PILAR standard
 * and one shared by every other standard. Each record in the shared entries map is created lazily
 * by the first query for its key. That query fills only its own aspect from a Messages2 property,
 * the disabled-key set or the display modes, and later queries of other kinds reuse the record as
 * found. Enabled items and their index bitset are cached until reset clears them. refreshSummary
 * builds a status line and logs it only when the text differs from the last one logged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileManager {

    /**
     * Lazily created by getInstance with no session, so a manager obtained that way never reads
     * the stored levels.
     */
    private static ProfileManager instance;
    private static String logTag;

    private final Session host;
    /**
     * One record per source name, shared by the label, readable, visible, availability and mode
     * queries below.
     */
    private final Map<String, AccessRule> entries = new HashMap<>();
    private final Map<String, AccessRule> overrides = new HashMap<>();

    /**
     * Bit 0 of each level marks hidden, bit 2 locked (also read by isEnabled(Standard)) and bit 3
     * fixed.
     */
    private int defaultLevel;
    private int pilarLevel;

    private List<Item2> enabledItems;
    private BitSet enabledBits;

    /**
     * Null until setGlobalMode is called; while null, resolveVisibility treats every key without a
     * property as visible.
     */
    private Integer globalMode;

    private final Map<String, Integer> modes = new HashMap<>();

    private final Set<String> disabledKeys = new HashSet<>();

    private final Set<String> keptKeys = new HashSet<>();

    private int defaultMode = 0;

    /**
     * Read once from a property by isEnabled(ColumnNames); setting it back to null forces a new
     * read.
     */
    Boolean cachedEnabled = null;

    /**
     * Starts empty, so the first summary built is always logged.
     */
    private String lastSummary = "";

    private static final String[] strings;

    /* Static initializer to decode the string table at runtime */
    static {
        // Fills the index-addressed table of log messages and property-name suffixes used
        // throughout the class; logTag takes entry 15.
        String[] rawStrings = new String[18];
        int index = 0;
        String key = "";
        int step = key.length();
        int chunkSize = 17;
        int offset = -1;
        int xorKey = 2;
        boolean secondBlock = false;

        while (step > 0) {
            offset++;
            String chunk = key.substring(offset, offset + chunkSize);
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int i = 0;

            // the first character is always decoded, even for chunks of length one or less
            if (len <= 1) {
                chars[i] = (char) (chars[i] ^ (xorKey ^ (i % 7 == 0 ? 23 : i % 7 == 1 ? 85 : i % 7 == 2 ? 60 : i % 7 == 3 ? 62 : i % 7 == 4 ? 52 : i % 7 == 5 ? 65 : 44)));
                i++;
            }
            while (len > i) {
                chars[i] = (char) (chars[i] ^ (xorKey ^ (i % 7 == 0 ? 23 : i % 7 == 1 ? 85 : i % 7 == 2 ? 60 : i % 7 == 3 ? 62 : i % 7 == 4 ? 52 : i % 7 == 5 ? 65 : 44)));
                i++;
            }

            rawStrings[index++] = new String(chars).intern();

            if ((offset += chunkSize) < step) {
                chunkSize = key.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            key = "";
            step = key.length();
            chunkSize = 29;
            offset = -1;
            xorKey = 87;
            secondBlock = true;
        }

        strings = rawStrings;
        logTag = strings[15];
    }

    /**
     * Both levels stay 0 when context is null. Because refreshSummary runs in finally, the summary
     * is built even when reading a level throws, and the exception still propagates.
     */
    public ProfileManager(Session context) {
        try {
            host = context;
            if (context != null) {
                pilarLevel = Messages2.readPilarLevel();
                Log.debug(strings[16], Integer.valueOf(pilarLevel));

                defaultLevel = Messages2.readDefaultLevel();
            }
        } finally {
            refreshSummary();
        }
    }

    /**
     * Accepts '1', 't', 'y', 'T' or 'Y'; any other character gives false.
     */
    public static boolean isAffirmative(char c) {
        char lower = Character.toLowerCase(c);
        return lower == '1' || lower == 't' || lower == 'y';
    }

    public static ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager(null);
        }
        return instance;
    }

    public int getLevel(Standard s) {
        return (s == Standard.PILAR) ? pilarLevel : defaultLevel;
    }

    /**
     * Any standard other than PILAR writes the shared default level.
     */
    public void setLevel(Standard s, int level) {
        if (s == Standard.PILAR) pilarLevel = level;
        else defaultLevel = level;
    }

    public boolean isLocked(Standard s) {
        return isBitSet(getLevel(s), 2);
    }

    public void setLocked(Standard s, boolean locked) {
        if (s == Standard.PILAR)
            pilarLevel = withBit(pilarLevel, 2, locked);

        else
            defaultLevel = withBit(defaultLevel, 2, locked);
    }

    /**
     * Reports bit 2, the same bit as isLocked.
     */
    public boolean isEnabled(Standard s) {
        return isLocked(s);
    }

    public boolean isHidden(Standard s) {
        return isBitSet(getLevel(s), 0);
    }

    public void setHidden(Standard s, boolean hidden) {
        if (s == Standard.PILAR)
            pilarLevel = withBit(pilarLevel, 0, hidden);

        else
            defaultLevel = withBit(defaultLevel, 0, hidden);
    }

    public boolean isFixed(Standard s) {
        return isBitSet(getLevel(s), 3);
    }

    public void setFixed(Standard s, boolean fixed) {
        if (s == Standard.PILAR)
            pilarLevel = withBit(pilarLevel, 3, fixed);

        else
            defaultLevel = withBit(defaultLevel, 3, fixed);
    }

    /**
     * Gives -2 when bit 0 is set, the value that getModeForKey tests defaultMode against.
     */
    public int getFlagCode(Standard s) {
        return isHidden(s) ? -2 : 0;
    }

    /**
     * Dropping both caches makes the next getEnabledItems or isItemEnabled rebuild them from the
     * current locked bits. Setters such as setLocked do not clear the caches themselves.
     */
    public void reset() {
        host.clearSaveScheduler();
        host.clearPairs();
        enabledItems = null;
        enabledBits = null;
        for (Group4 b : host.getSourceNames()) {
            b.refreshNames();
        }
        host.clearMonitors();
        refreshSummary();
    }

    /**
     * Items flagged as NIST are kept when the NIST level has bit 2 set; every other item is kept
     * when the PILAR level has it. The list is built once and returned by reference until reset.
     */
    public List<Item2> getEnabledItems() {
        if (enabledItems == null) {
            enabledItems = new ArrayList<>();
            for (Item2 item : StoreFacade.getDefaultRegistry().getItems()) {
                if (item.isNist()) {
                    if (isLocked(Standard.NIST)) {
                        enabledItems.add(item);
                    }
                } else if (isLocked(Standard.PILAR)) {
                    enabledItems.add(item);
                }
            }
        }
        return enabledItems;
    }

    /**
     * Bits are indexed by Item2.getIndex, and each enabled root contributes its whole subtree. A
     * child of an enabled item therefore reports true even if it is not in the list itself.
     */
    public boolean isItemEnabled(Item2 item) {
        if (enabledBits == null) {
            enabledBits = new BitSet();
            for (Item2 root : getEnabledItems())
                markWithChildren(enabledBits, root);
        }
        return enabledBits.get(item.getIndex());
    }

    private void markWithChildren(BitSet bits, Item2 item) {
        bits.set(item.getIndex());
        for (Item2 child : item.getChildren())
            markWithChildren(bits, child);
    }

    public String getLabelFor(Group4 book) {
        return book == null ? "" : getLabel(book.getName());
    }

    /**
     * A record created here holds no resolved readable, visible or availability values, and later
     * queries for the key use that record without resolving them.
     */
    public String getLabel(String key) {
        if (key == null || key.isEmpty())
            return "";

        AccessRule entry = entries.get(key);
        if (entry == null) {
            entry = new AccessRule(key, (SyntheticTagC) null);
            entries.put(key, entry);
        }
        return entry.flagString();
    }

    public void setLabelFor(Group4 book, String value) {
        if (book == null)
            return;

        setLabel(book.getName(), value);
        book.resetCache();
    }

    /**
     * Replaces any existing record for the key with a new one built from the value, so flags set
     * on the old record are no longer reachable through the map.
     */
    public void setLabel(String key, String value) {
        if (key == null || key.isEmpty())
            return;

        Log.debug(strings[13], key, value);
        AccessRule entry = new AccessRule(key, value);
        entries.put(key, entry);

        MessageLog.logLine(LogLevel.INFO, key + strings[7] + entry);
    }

    /**
     * The count argument is not used in the warning.
     */
    public void warnUnsupported(String label, int i_count) {
        MessageLog.logFormatted(LogLevel.WARNING, strings[10], label);
    }

    public boolean isAllowed(Group4 book) {
        if (book == null)
            return false;
        return isAllowedKey(book.getName());
    }

    /**
     * Resolution runs only when no record exists. The readable flag comes from the property named
     * key plus suffix, or else from absence in disabledKeys. Availability at the current location
     * is filled only when StatusRegistry reports the key enabled.
     */
    public boolean isAllowedKey(String src) {
        if (src == null || src.isEmpty())
            return false;

        AccessRule rec = entries.get(src);
        if (rec == null) {
            rec = new AccessRule(src, (SyntheticTagC) null);
            rec.setReadable(resolveDefault(src));
            if (StatusRegistry.isEnabled(src)) {
                String loc = SettingsHolder.current.getLocation();
                rec.setEntry(loc, resolveAvailability(src, loc));
            }
            entries.put(src, rec);
        }
        return rec.getReadable();
    }

    /**
     * A present property always wins. For example, with no property and setDisabled(key, 0) called
     * earlier, the result is false.
     */
    private boolean resolveDefault(String src) {
        String propName = src + strings[9];

        if (Messages2.getValue(propName) != null) {
            return Messages2.getBoolean(propName);
        }

        return !disabledKeys.contains(src);
    }

    /**
     * Only updates a record that already exists; for an unknown key it logs and changes nothing,
     * so a later isAllowedKey still resolves the default.
     */
    void setEntryFlag(String src, boolean val) {
        if (src == null || src.isEmpty())
            return;

        AccessRule rec = entries.get(src);
        if (rec == null) {
            Log.debug(strings[17], (Object) src);
        }

        if (rec != null) {
            rec.setReadable(val);
        }
    }

    public void setHiddenFor(Group4 book, boolean val) {
        if (book == null)
            return;
        setHiddenKey(book.getName(), val);
    }

    public boolean isHiddenFor(Group4 book) {
        if (book == null)
            return false;
        return !isVisible(book.getName());
    }

    /**
     * Visibility is stored in the record's writable flag, hence isHiddenFor negates this result.
     */
    public boolean isVisible(String key) {
        if (key == null || key.isEmpty())
            return false;

        AccessRule rec = entries.get(key);
        if (rec == null) {
            rec = new AccessRule(key, (SyntheticTagC) null);
            rec.setWritable(resolveVisibility(key));
            entries.put(key, rec);
        }
        return rec.getWritable();
    }

    /**
     * Order of precedence: the property, then globalMode, then the per-key mode. For example, a
     * global mode that is neither SHOWN nor HIDDEN with modes holding HIDDEN for the key gives
     * false; with no per-key entry it gives true.
     */
    private boolean resolveVisibility(String key) {
        String propName = key + strings[3];
        if (Messages2.getValue(propName) != null) {
            return Messages2.getBoolean(propName);
        }
        if (globalMode == null) {
            return true;
        }
        if (globalMode.intValue() == ModeCodes.SHOWN) {
            return true;
        }
        if (globalMode.intValue() == ModeCodes.HIDDEN) {
            return false;
        }
        Integer mode = modes.get(key);
        if (mode == null) {
            return true;
        }
        if (mode.intValue() == ModeCodes.SHOWN) {
            return true;
        }
        if (mode.intValue() == ModeCodes.HIDDEN) {
            return false;
        }
        return true;
    }

    /**
     * Stores the inverse of val as the writable flag, and only on an existing record.
     */
    void setHiddenKey(String key, boolean val) {
        AccessRule rec = entries.get(key);
        if (rec == null) {
            Log.debug(strings[8], (Object) key);
        }
        if (rec != null) {
            rec.setWritable(!val);
        }
    }

    public boolean isAvailable(Group4 book) {
        return isAvailableIn(book, SettingsHolder.current.getLocation());
    }

    public boolean isAvailableIn(Group4 book, String location) {
        if (book == null)
            return false;
        return isAvailableKeyIn(book.getName(), location);
    }

    /**
     * A record created here resolves availability only for the location asked about; a later call
     * for another location reads the same record without resolving.
     */
    public boolean isAvailableKeyIn(String key, String loc) {
        if (key == null || key.isEmpty() || loc == null || loc.isEmpty())
            return false;

        AccessRule rec = entries.get(key);
        if (rec == null) {
            rec = new AccessRule(key, (SyntheticTagC) null);
            rec.setEntry(loc, resolveAvailability(key, loc));
            entries.put(key, rec);
        }
        return AccessRule.hasEntryIn(rec, loc);
    }

    /**
     * With no property set for the key, a source is unavailable everywhere.
     */
    private boolean resolveAvailability(String key, String loc) {
        String propName = key + strings[1];
        if (Messages2.getValue(propName) != null) {
            return Messages2.getBoolean(propName);
        }
        return false;
    }

    void setEntryAvailability(String key, String loc, boolean val) {
        if (key == null || key.isEmpty() || loc == null || loc.isEmpty())
            return;
        AccessRule rec = entries.get(key);
        if (rec == null) {
            Log.debug(strings[12], (Object) key);
        }
        if (rec != null) {
            rec.setEntry(loc, val);
        }
    }

    public void enableFor(String key, String loc) {
        setEntryAvailability(key, loc, true);
    }

    public void disableFor(String key, String loc) {
        setEntryAvailability(key, loc, false);
    }

    public int getModeFor(Group4 book) {
        if (book == null) {
            return defaultMode;
        }
        return getModeForKey(book.getName());
    }

    /**
     * A new record is marked denied only when defaultMode is -2. Changing defaultMode afterwards
     * does not touch records already created.
     */
    public int getModeForKey(String key) {
        if (key == null || key.isEmpty()) {
            return defaultMode;
        }

        AccessRule rec = entries.get(key);
        if (rec == null) {
            rec = new AccessRule(key, (SyntheticTagC) null);
            rec.denied = (defaultMode == -2);
            entries.put(key, rec);
        }
        return rec.getMode();
    }

    public void setDefaultMode(int val) {
        this.defaultMode = val;
    }

    public void setGlobalMode(int val) {
        this.globalMode = val;
    }

    public void setModeFor(Group4 book, int code) {
        if (book != null) {
            modes.put(book.getName(), code);
        }
    }

    /**
     * The key is resolved to a source through the session, and setModeFor ignores a null result,
     * so unknown keys leave modes unchanged.
     */
    public void setModeForKey(String key, int code) {
        if (key != null) {
            Group4 book = host.lookupSource(key);
            setModeFor(book, code);
        }
    }

    /**
     * Only 0 marks the key disabled; any other value clears it.
     */
    public void setDisabled(String key, int val) {
        if (key == null)
            return;
        if (val == 0) {
            disabledKeys.add(key);
        } else {
            disabledKeys.remove(key);
        }
    }

    private static boolean isBitSet(int field, int bit) {
        return ((field >> bit) & 1) != 0;
    }

    /**
     * For example, withBit(5, 2, false) gives 5 & ~4 = 1, and withBit(1, 3, true) gives 9.
     */
    public static int withBit(int field, int bit, boolean set) {
        if (set)
            return field |  (1 << bit);
        else
            return field & ~(1 << bit);
    }

    /**
     * A null string or an index out of range is caught and reported as false.
     */
    private static boolean isAffirmativeAt(String s, int idx) {
        try {
            return isAffirmative(s.charAt(idx));
        } catch (Exception e) {
            return false;
        }
    }

    private void refreshSummary() {
        // Starts with the localized heading followed by fixed markers for each hidden standard.
        // Then come the names of plugins available at the current location, each followed by the
        // separator.
        StringBuilder sb = new StringBuilder().append(Messages2.getText(strings[14]));
        sb.append(strings[4]);

        if (isHidden(Standard.PILAR)) {
            sb.append(strings[5]);
        }

        if (isHidden(Standard.NIST)) {
            sb.append(strings[6]);
        }

        for (Group4 book : StoreFacade.getPlugins()) {
            if (isAvailable(book)) {
                sb.append(book.getName()).append(strings[2]);
            }
        }

        String msg = sb.toString();
        // Removes three characters when the text ends with the trailing separator entry, so the
        // separator entry is expected to be three characters long.
        if (strings[11] != null && msg.endsWith(strings[11])) {
            msg = msg.substring(0, msg.length() - 3);
        }
        // Unchanged text is not logged again, so repeated resets with the same state add no log
        // lines.
        if (lastSummary.equals(msg))
            return;
        lastSummary = msg;
        MessageLog.logLine(LogLevel.INFO, msg);
    }

    /**
     * The returned set is the map's live key view, so removing a key there also drops its record.
     */
    public Set<String> getKeys() {
        return entries.keySet();
    }

    /** The number of the book's entries that are enabled. */
    public int countOf(Group4 book) {
        int count = 0;
        // Because isEnabled(ColumnNames) ignores its node, this count is either the number of flat
        // children or zero.
        for (ColumnNames node : book.getFlatChildren()) {
            if (isEnabled(node)) {
                count++;
            }
        }
        return count;
    }

    public boolean isKeptByDefault(Group4 book) {
        return book != null && keptKeys.contains(book.getName());
    }

    public void setKeptByDefault(Group4 book, boolean keep) {
        if (book == null) {
            return;
        }
        if (keep) {
            keptKeys.add(book.getName());
        } else {
            keptKeys.remove(book.getName());
        }
    }

    public boolean isEnabled(ColumnNames node) {
        if (cachedEnabled == null) {
            cachedEnabled = Messages2.getBooleanOrDefault(strings[0], true);
        }

        return cachedEnabled;
    }

    /**
     * Returns the record's own collection rather than a copy, and creates an empty record for an
     * unknown key.
     */
    public Collection<String> getEntryValues(String key) {
        AccessRule entry = entries.get(key);
        if (entry == null) {
            entry = new AccessRule(key, (SyntheticTagC) null);
            entries.put(key, entry);
        }
        return entry.entries;
    }

    static boolean checkAffirmativeAt(String s, int idx) {
        return isAffirmativeAt(s, idx);
    }

}
