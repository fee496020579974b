/*
 * Keeps four independent exclusion filters: items and categories, flags and domains. The first
 * three are bit sets keyed by each object's getIndex(), and domains are a set of Option objects.
 * Each setter changes one filter and clears that filter's cached active list or id set, so the
 * next getter rebuilds it from its registry. The default constructor copies exclusions from a
 * shared template that is loaded once from the file named by a setting. saveState and loadState
 * move filter state through XML, exportState writes a flat list of disabled entries, and
 * applyFilters disables the entries named in a parsed file.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class FilterManager {
    /**
     * A set bit i means the ResourceKey whose getIndex() is i is disabled; unset bits, including
     * any past the BitSet's length, mean enabled, so a new manager accepts everything.
     */
    private final BitSet disabledItems = new BitSet();
    /**
     * Cache for getActiveItems; an empty list is treated as not built, so when nothing is accepted
     * it is rescanned on every call.
     */
    private final List<ResourceKey> activeItems = new ArrayList<ResourceKey>();
    /**
     * Null until getActiveItemIds builds it; setItemState resets it together with activeItems.
     */
    private BitSet activeItemIds;
    private final BitSet disabledCategories = new BitSet();
    /**
     * Null marks the cached category list as stale; setCategoryState resets it.
     */
    private List<Item2> activeCategories;
    private final BitSet disabledFlags = new BitSet();
    /**
     * Null marks the cached flag list as stale; it is reset together with activeFlagIds.
     */
    private List<Category3> activeFlags;
    private BitSet activeFlagIds;
    /**
     * Holds Option objects rather than indices, so membership relies on Option's equals and
     * hashCode.
     */
    private final Set<Option> excludedDomains = new HashSet<Option>();
    private Set<Option> activeDomains;
    /**
     * Shared template built by the first default construction that finds a non-null setting; later
     * managers copy its exclusions.
     */
    private static FilterManager instance;
    /**
     * Indexed by fixed positions throughout the methods below.
     */
    private static final String[] strings;

    // Decodes the string table: length-prefixed parts, each XOR-ed with a block key and a 7-entry mask.
    static {
        // The array has room for 32 entries, and each decoded part fills the next slot.
        final String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\t';
        int pos = -1;
        int key = 109;
        boolean secondBlock = false;
        while (dataLength > 0) {
            // Skips the length character that precedes each part; the first part's length is
            // preset instead.
            pos++;
            final char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                // XOR is its own inverse, so applying the same key and mask pair restores each
                // character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets identical strings share one instance.
            decoded[count++] = new String(chars).intern();
            // The character right after a part gives the next part's length, which is why pos is
            // advanced before it is read.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // After the second block the loop ends; after the first it restarts on the second
            // block with key 39 and a starting length of 10.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\n';
            pos = -1;
            key = 39;
            secondBlock = true;
        }
        strings = decoded;
    }
    
    /**
     * If the setting is missing, instance stays null and a later construction tries again. The
     * exclusions are copied with or and addAll, so this manager's sets are separate from the
     * template's, and its caches start empty.
     */
    FilterManager() {
        final String f = Messages2.getSetting(FilterManager.strings[21]);
        if (FilterManager.instance == null && f != null) {
            FilterManager.instance = new FilterManager(f);
        }
        if (FilterManager.instance != null) {
            this.disabledItems.or(FilterManager.instance.disabledItems);
            this.disabledCategories.or(FilterManager.instance.disabledCategories);
            this.disabledFlags.or(FilterManager.instance.disabledFlags);
            this.excludedDomains.addAll(FilterManager.instance.excludedDomains);
        }
    }
    
    /**
     * Relative paths resolve against the data directory. A missing file leaves every filter empty
     * without a message, and read or parse failures go to Dialogs instead of being thrown, so
     * construction always finishes.
     */
    private FilterManager(String path) {
        if (path != null) {
            if (path.length() > 0) {
                try {
                    File file = new File(path);
                    if (!file.isAbsolute()) {
                        file = new File(Messages2.getDataDirectory(), path);
                    }
                    if (!file.exists()) {
                        return;
                    }
                    final InputStream in = new FileInputStream(file);
                    final IniElement root = AltFormatReader.read(path, in);
                    in.close();
                    // A null root from the reader is logged as an error, with the file, and no
                    // filters are applied.
                    if (root == null) {
                        MessageLog.logFormatted(LogLevel.ERROR, FilterManager.strings[2], Messages2.getText(FilterManager.strings[26]), file);
                        return;
                    }
                    this.applyFilters(root);
                }
                catch (IOException ex) {
                    Dialogs.showException(path, ex);
                }
                catch (ParseException2 parseException2) {
                    Dialogs.showError(path, parseException2);
                }
                catch (Exception ex) {
                    Dialogs.showError(path, (Throwable)ex);
                }
            }
        }
    }
    
    /**
     * true enables (clears the bit) and false disables. For example, setItemState(key with index
     * 5, false) sets bit 5, so isItemEnabled then returns false. Both caches are cleared so that
     * the getters rebuild them.
     */
    void setItemState(final ResourceKey resourceKey, final boolean b) {
        this.disabledItems.set(resourceKey.getIndex(), !b);
        this.activeItems.clear();
        this.activeItemIds = null;
    }
    
    boolean isItemEnabled(final ResourceKey resourceKey) {
        return !this.disabledItems.get(resourceKey.getIndex());
    }
    
    /**
     * null is accepted. isExcluded() rejects a key whatever its bit says; otherwise the disabled
     * bit decides.
     */
    public boolean acceptsItem(final ResourceKey resourceKey) {
        boolean b;
        if (resourceKey == null) {
            b = true;
        }
        else if (resourceKey.isExcluded()) {
            b = false;
        }
        else {
            b = !this.disabledItems.get(resourceKey.getIndex());
        }
        return b;
    }
    
    /**
     * Keeps registry order and requires both acceptsItem and MacroLoader.accepts. The live cached
     * list is returned, so a caller that changes it changes the cache.
     */
    public List<ResourceKey> getActiveItems() {
        final Messages2[] guard = Session.getGuardKeys();
        if (this.activeItems.isEmpty()) {
            for (final ResourceKey resourceKey : Registry.getEntries()) {
                if (guard != null) {
                    break;
                }
                if (this.acceptsItem(resourceKey) && MacroLoader.accepts(resourceKey)) {
                    this.activeItems.add(resourceKey);
                }
            }
        }
        return this.activeItems;
    }
    
    /**
     * Built from getActiveItems, so it applies the same filters and holds the indices of the
     * accepted keys.
     */
    BitSet getActiveItemIds() {
        final Messages2[] guard = Session.getGuardKeys();
        if (this.activeItemIds == null) {
            this.activeItemIds = new BitSet();
            for (final ResourceKey resourceKey : this.getActiveItems()) {
                if (guard != null) {
                    break;
                }
                this.activeItemIds.set(resourceKey.getIndex());
            }
        }
        return this.activeItemIds;
    }
    
    /**
     * Same convention as setItemState: true clears the disabled bit and false sets it.
     */
    void setCategoryState(final Item2 category2, final boolean b) {
        this.disabledCategories.set(category2.getIndex(), !b);
        this.activeCategories = null;
    }
    
    boolean isCategoryEnabled(final Item2 category2) {
        return !this.disabledCategories.get(category2.getIndex());
    }
    
    /**
     * Searches the cached list linearly, so it also rebuilds that list if it is stale.
     */
    boolean hasCategory(final Item2 category2) {
        return this.getActiveCategories().contains(category2);
    }
    
    /**
     * Walks the main store's columns in store order and skips those whose disabled bit is set.
     */
    List<Item2> getActiveCategories() {
        final Messages2[] guard = Session.getGuardKeys();
        if (this.activeCategories == null) {
            this.activeCategories = new ArrayList<Item2>();
            for (final Item2 category2 : StoreFacade.getMainStore().getAllColumns()) {
                if (guard != null) {
                    break;
                }
                if (!this.disabledCategories.get(category2.getIndex())) {
                    this.activeCategories.add(category2);
                }
            }
        }
        return this.activeCategories;
    }
    
    /**
     * Keys with an empty name are recorded through Log.record with the requested state before the
     * bit changes.
     */
    void setFlagState(final Category3 category3, final boolean b) {
        if (category3.getName().equals("")) {
            Log.record(FilterManager.strings[22], b);
        }
        this.disabledFlags.set(category3.getIndex(), !b);
        this.activeFlags = null;
        this.activeFlagIds = null;
    }
    
    /**
     * Unlike the item and category checks, this also depends on the edition: in the Plus edition a
     * flag must also report isAllowedInPlus.
     */
    boolean isFlagAllowed(final Category3 category3) {
        return !this.disabledFlags.get(category3.getIndex()) && (!Edition.isPlus() || category3.isAllowedInPlus());
    }
    
    /**
     * Uses the same two conditions as isFlagAllowed, so a listed flag is one that isFlagAllowed
     * accepts.
     */
    List<Category3> getActiveFlags() {
        final Messages2[] guard = Session.getGuardKeys();
        if (this.activeFlags == null) {
            this.activeFlags = new ArrayList<Category3>();
            for (final Category3 category3 : CategoryRegistry.getAll()) {
                if (guard != null) {
                    break;
                }
                if (this.disabledFlags.get(category3.getIndex()) || Edition.isPlus() && !category3.isAllowedInPlus()) {
                    continue;
                }
                this.activeFlags.add(category3);
            }
        }
        return this.activeFlags;
    }
    
    /**
     * Derived from getActiveFlags, so the edition rule is already applied to these indices.
     */
    BitSet getActiveFlagIds() {
        final Messages2[] guard = Session.getGuardKeys();
        if (this.activeFlagIds == null) {
            this.activeFlagIds = new BitSet();
            for (final Category3 category3 : this.getActiveFlags()) {
                if (guard != null) {
                    break;
                }
                this.activeFlagIds.set(category3.getIndex());
            }
        }
        return this.activeFlagIds;
    }
    
    /**
     * true removes the domain from the excluded set and false adds it; the HashSet ignores
     * duplicates.
     */
    void setDomainState(final Option classNode, final boolean b) {
        final Messages2[] guard = Session.getGuardKeys();
        if (b) {
            this.excludedDomains.remove(classNode);
            if (guard != null) {
                this.excludedDomains.add(classNode);
            }
        }
        else {
            this.excludedDomains.add(classNode);
        }
        this.activeDomains = null;
    }
    
    boolean isDomainEnabled(final Option classNode) {
        return !this.excludedDomains.contains(classNode);
    }
    
    /**
     * null counts as contained. Otherwise the domain must be in the active set, so a domain
     * missing from LevelRegistry's list is reported absent even if it was never excluded.
     */
    public boolean containsDomain(final Option classNode) {
        return classNode == null || this.getActiveDomains().contains(classNode);
    }
    
    /**
     * Active domains are LevelRegistry's levels minus the excluded set, collected in a HashSet, so
     * the order is not kept.
     */
    Set<Option> getActiveDomains() {
        final Messages2[] guard = Session.getGuardKeys();
        if (this.activeDomains == null) {
            this.activeDomains = new HashSet<Option>();
            for (final Option classNode : LevelRegistry.getLevelList()) {
                if (guard != null) {
                    return this.excludedDomains;
                }
                if (!this.excludedDomains.contains(classNode)) {
                    this.activeDomains.add(classNode);
                }
            }
        }
        return this.activeDomains;
    }
    
    /**
     * Writes up to four sections, each only when its container reports a size above zero.
     * BitSet.size() gives the allocated capacity in bits, not the number of set bits, so a section
     * element can be written with no children. Only disabled entries that their registry still
     * lists are written.
     */
    void saveState(final StreamingXmlWriter streamingXmlWriter) {
        final Messages2[] guard = Session.getGuardKeys();
        int count;
        items: {
            if (this.disabledItems.size() > 0) {
                streamingXmlWriter.startElement(FilterManager.strings[28]);
                for (final ResourceKey resourceKey : Registry.getEntries()) {
                    // count holds 0 or 1 inside the loop; the end of each labelled block then
                    // overwrites it with the next section's size.
                    count = this.disabledItems.get(resourceKey.getIndex()) ? 1 : 0;
                    if (guard != null) {
                        break items;
                    }
                    if (count == 0) {
                        continue;
                    }
                    streamingXmlWriter.startElement(FilterManager.strings[0]);
                    streamingXmlWriter.writeAttribute("", resourceKey.getKey());
                    streamingXmlWriter.writeAttribute(FilterManager.strings[29], FilterManager.strings[12]);
                    streamingXmlWriter.endElement();
                }
                streamingXmlWriter.endElement();
            }
            count = this.disabledCategories.size();
        }
        categories: {
            if (count > 0) {
                streamingXmlWriter.startElement(FilterManager.strings[6]);
                for (final Item2 category2 : StoreFacade.getMainStore().getAllColumns()) {
                    count = this.disabledCategories.get(category2.getIndex()) ? 1 : 0;
                    if (guard != null) {
                        break categories;
                    }
                    if (count == 0) {
                        continue;
                    }
                    streamingXmlWriter.startElement(FilterManager.strings[1]);
                    streamingXmlWriter.writeAttribute("", category2.getName());
                    streamingXmlWriter.writeAttribute(FilterManager.strings[15], FilterManager.strings[16]);
                    streamingXmlWriter.endElement();
                }
                streamingXmlWriter.endElement();
            }
            count = this.disabledFlags.size();
        }
        flags: {
            if (count > 0) {
                streamingXmlWriter.startElement(FilterManager.strings[23]);
                for (final Category3 category3 : CategoryRegistry.getAll()) {
                    count = this.disabledFlags.get(category3.getIndex()) ? 1 : 0;
                    if (guard != null) {
                        break flags;
                    }
                    if (count == 0) {
                        continue;
                    }
                    streamingXmlWriter.startElement(FilterManager.strings[9]);
                    streamingXmlWriter.writeAttribute("", category3.getName());
                    streamingXmlWriter.writeAttribute(FilterManager.strings[15], FilterManager.strings[16]);
                    streamingXmlWriter.endElement();
                }
                streamingXmlWriter.endElement();
            }
            count = this.excludedDomains.size();
        }
        if (count > 0) {
            streamingXmlWriter.startElement(FilterManager.strings[3]);
            // Domains come straight from the excluded set in HashSet order, including any that
            // LevelRegistry no longer lists.
            for (final Option classNode : this.excludedDomains) {
                streamingXmlWriter.startElement(FilterManager.strings[14]);
                streamingXmlWriter.writeAttribute("", classNode.getQualifiedName());
                streamingXmlWriter.writeAttribute(FilterManager.strings[15], FilterManager.strings[16]);
                streamingXmlWriter.endElement();
                if (guard != null) {
                    return;
                }
            }
            streamingXmlWriter.endElement();
        }
    }
    
    /**
     * Each loader skips a missing section and ignores names it cannot resolve. States are applied
     * through the setters, so the caches are invalidated, and unlisted entries keep their current
     * state rather than being reset.
     */
    void loadState(final Node node) {
        this.loadItems(node);
        this.loadCategories(node);
        this.loadFlags(node);
        this.loadDomains(node);
    }
    
    private void loadItems(final Node node) {
        final Messages2[] guard = Session.getGuardKeys();
        final Node section = node.getChild(FilterManager.strings[8]);
        if (section == null) {
            return;
        }
        for (final Node entry : section.getChildren(FilterManager.strings[0])) {
            // The boolean attribute becomes the enabled argument, so a stored false disables the
            // entry.
            final ResourceKey resourceKey = Registry.findEntry(entry.getAttribute("", ""));
            if (resourceKey != null) {
                this.setItemState(resourceKey, entry.getBooleanAttribute(FilterManager.strings[15]));
            }
            if (guard != null) {
                break;
            }
        }
    }
    
    private void loadCategories(final Node node) {
        final Messages2[] guard = Session.getGuardKeys();
        final Node section = node.getChild(FilterManager.strings[30]);
        if (section == null) {
            return;
        }
        for (final Node entry : section.getChildren(FilterManager.strings[4])) {
            final Item2 category2 = StoreFacade.getMainStore().find(entry.getAttribute("", ""));
            if (category2 != null) {
                this.setCategoryState(category2, entry.getBooleanAttribute(FilterManager.strings[15]));
            }
            if (guard != null) {
                break;
            }
        }
    }
    
    private void loadFlags(final Node node) {
        final Messages2[] guard = Session.getGuardKeys();
        final Node section = node.getChild(FilterManager.strings[5]);
        if (section == null) {
            return;
        }
        for (final Node entry : section.getChildren(FilterManager.strings[31])) {
            final Category3 category3 = PropertyRegistry.findRule(entry.getAttribute("", ""));
            if (category3 != null) {
                this.setFlagState(category3, entry.getBooleanAttribute(FilterManager.strings[15]));
            }
            if (guard != null) {
                break;
            }
        }
    }
    
    private void loadDomains(final Node node) {
        final Messages2[] guard = Session.getGuardKeys();
        final Node section = node.getChild(FilterManager.strings[10]);
        if (section == null) {
            return;
        }
        for (final Node entry : section.getChildren(FilterManager.strings[18])) {
            final Option classNode = LevelRegistry.findLevel(entry.getAttribute("", ""));
            if (classNode != null) {
                this.setDomainState(classNode, entry.getBooleanAttribute(FilterManager.strings[15]));
            }
            if (guard != null) {
                break;
            }
        }
    }
    
    /**
     * Writes one wrapping element holding a flat child element for each disabled entry. Items are
     * written by display text rather than by key, and domains only if LevelRegistry still lists
     * them, which differs from saveState.
     */
    void exportState(final StreamingXmlWriter streamingXmlWriter) {
        final Messages2[] guard = Session.getGuardKeys();
        streamingXmlWriter.startElement(FilterManager.strings[7]);
        for (final ResourceKey resourceKey : Registry.getEntries()) {
            final boolean disabled = this.disabledItems.get(resourceKey.getIndex());
            if (guard != null) {
                break;
            }
            if (disabled) {
                streamingXmlWriter.startElement(FilterManager.strings[0]);
                streamingXmlWriter.writeAttribute("", resourceKey.getDisplayText());
                streamingXmlWriter.endElement();
            }
        }
        for (final Item2 category2 : StoreFacade.getMainStore().getAllColumns()) {
            final boolean disabled = this.disabledCategories.get(category2.getIndex());
            if (guard != null) {
                break;
            }
            if (disabled) {
                streamingXmlWriter.startElement(FilterManager.strings[20]);
                streamingXmlWriter.writeAttribute("", category2.getName());
                streamingXmlWriter.endElement();
            }
        }
        for (final Category3 category3 : CategoryRegistry.getAll()) {
            final boolean disabled = this.disabledFlags.get(category3.getIndex());
            if (guard != null) {
                break;
            }
            if (disabled) {
                streamingXmlWriter.startElement(FilterManager.strings[11]);
                streamingXmlWriter.writeAttribute("", category3.getName());
                streamingXmlWriter.endElement();
            }
        }
        for (final Option classNode : LevelRegistry.getLevelList()) {
            if (guard != null) {
                return;
            }
            if (this.excludedDomains.contains(classNode)) {
                streamingXmlWriter.startElement(FilterManager.strings[27]);
                streamingXmlWriter.writeAttribute("", classNode.getQualifiedName());
                streamingXmlWriter.endElement();
            }
        }
        streamingXmlWriter.endElement();
    }
    
    /**
     * Each matching child of the parsed root is handed to applyFilterEntries in document order.
     */
    private void applyFilters(final Node node) {
        final Messages2[] guard = Session.getGuardKeys();
        final Iterator<Node> iterator = node.getChildren(FilterManager.strings[19]).iterator();
        while (iterator.hasNext()) {
            this.applyFilterEntries(iterator.next());
            if (guard != null) {
                break;
            }
        }
    }
    
    /**
     * Each child's name is compared case-insensitively against four names, and its value is looked
     * up in the matching registry. A match can only disable, never enable. Unresolved domain names
     * go to MessageLog.logInvalid; other unresolved names are ignored without a message.
     */
    private void applyFilterEntries(final Node node) {
        final Messages2[] guard = Session.getGuardKeys();
        for (final Node entry : node.getChildNodes()) {
            final String name = entry.getName();
            handled: {
                if (name.equalsIgnoreCase(FilterManager.strings[25])) {
                    final ResourceKey resourceKey = Registry.findEntry(entry.getValue(""));
                    if (resourceKey != null) {
                        this.setItemState(resourceKey, false);
                    }
                    // Leaving the labelled block skips the remaining name checks once one has
                    // matched.
                    if (guard == null) {
                        break handled;
                    }
                }
                if (name.equalsIgnoreCase(FilterManager.strings[24])) {
                    final Item2 category2 = StoreFacade.getMainStore().find(entry.getValue(""));
                    if (category2 != null) {
                        this.setCategoryState(category2, false);
                    }
                    if (guard == null) {
                        break handled;
                    }
                }
                if (name.equalsIgnoreCase(FilterManager.strings[13])) {
                    final Category3 category3 = PropertyRegistry.findRule(entry.getValue(""));
                    if (category3 != null) {
                        this.setFlagState(category3, false);
                    }
                    if (guard == null) {
                        break handled;
                    }
                }
                if (name.equalsIgnoreCase(FilterManager.strings[17])) {
                    final String domainName = entry.getValue("");
                    final Option classNode = LevelRegistry.findLevel(domainName);
                    if (classNode == null) {
                        MessageLog.logInvalid(domainName);
                        if (guard != null) {
                            this.setDomainState(classNode, false);
                        }
                    }
                    else {
                        this.setDomainState(classNode, false);
                    }
                }
            }
            if (guard != null) {
                break;
            }
        }
    }
}
