/*
 * Keeps a session's elements in named groups, with a name index, an alias map used while loading,
 * and a flat element list that is built lazily from the groups and emptied whenever registration
 * changes. Groups and elements are read from a document node, and written back by writeTo in a
 * fixed order of sections. Most mutators do nothing unless Session.isSafe accepts the owner, and
 * many end with owner.refreshAll(). saveState and restoreState form a pair: the first unlinks the
 * current groups and snapshots the name index, and the second relinks those groups and restores
 * the snapshot.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementRegistry {

    private final List<Collapsible> groups = new ArrayList<>();
    private final Map<String, ProjectNode> elementsByName = new HashMap<>();
    /**
     * Filled by ProjectNode.load during loadElement and cleared once that element node's children
     * are read, so findElement consults it mostly during loading.
     */
    private final Map<String, ProjectNode> aliasesByName = new HashMap<>();
    /**
     * Lazy cache over all groups' items; an empty list means "rebuild on next getElements", so a
     * registry with no elements rebuilds on every call.
     */
    private final List<ProjectNode> flatElements = new ArrayList<>();
    private final List<Collapsible> savedGroups = new ArrayList<>();
    private final Map<String, ProjectNode> savedNames = new HashMap<>();
    /**
     * Set by resolveAll so it runs once; reset() clears it to allow another run.
     */
    private boolean resolved;

    public final Session owner;

    /**
     * Each group is unlinked after being saved, so the live groups stay listed but detached until
     * restoreState relinks them.
     */
    public void saveState() {
        if (!Session.isSafe(this.owner)) {
            return;
        }
        this.savedGroups.clear();

        for (Collapsible group : this.groups) {
            this.savedGroups.add(group);
            group.unlink();
        }

        this.savedNames.clear();
        this.savedNames.putAll(elementsByName);
    }

    /**
     * The cache is cleared after restoring the name index because the restored groups may hold a
     * different set of items than the list built before.
     */
    public void restoreState() {
        if (!Session.isSafe(this.owner)) {
            return;
        }
        this.groups.clear();

        for (Collapsible group : this.savedGroups) {
            this.groups.add(group);
            group.relink();
        }

        this.elementsByName.clear();
        this.elementsByName.putAll(this.savedNames);
        this.invalidateCache();
        this.owner.refreshAll();
    }

    public void refreshElements() {
        if (!Session.isSafe(this.owner)) {
            return;
        }
        for (ProjectNode element : this.getElements()) {
            element.refreshPrimary();
        }
    }

    private void invalidateCache() {
        this.flatElements.clear();
    }

    /** Gives every element's override for {@code source} to {@code target} as well. */
    public void copy(Person source, Person target) {
        for (ProjectNode element : this.getElements()) {
            element.copyOverrideFrom(target, source);
        }
    }

    public void rename(Person source, Person target) {
        copy(source, target);
        remove(source);
    }

    public void remove(Person scope) {
        for (ProjectNode element : this.getElements()) {
            element.removeOverrideKey(scope);
        }
    }

    /**
     * Groups append their items into the shared list in group order, so the result is the live
     * cached list; callers that change registration while iterating should copy it first, as
     * resolveAll does.
     */
    public List<ProjectNode> getElements() {
        if (this.flatElements.isEmpty()) {
            for (Collapsible group : this.groups) {
                group.collectItems(this.flatElements);
            }
        }

        return this.flatElements;
    }

    /**
     * Cached items are copied into a HashSet so each element's flag match can check membership
     * quickly; elements that are inactive or have their own children are skipped before matching.
     */
    public List<ProjectNode> getFilteredElements() {
        Set<Item2> cachedItems = new HashSet<>(StoreFacade.getCachedItems());

        List<ProjectNode> result = new ArrayList<>();

        for (ProjectNode element : this.getElements()) {
            if (element.isInactive() || element.hasOwnChildren()) {
                continue;
            }
            if (element.getFlags().matchesAny(cachedItems)) {
                result.add(element);
            }
        }

        return result;
    }

    public ElementRegistry(Session owner) {
        this.owner = owner;
    }

    /**
     * Returns the upper-cased message text computed once in the static initializer.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Groups must load first so that loadElement can place each element into an existing group by
     * name.
     */
    public void loadFromNode(Node root, Map<ProjectNode, BitSet> bitsByNode) {
        this.loadGroups(root);

        for (Node child : root.getElementsByNames(new String[] {strings[1], strings[11]})) {
            this.loadElement(child, bitsByNode);
        }
    }

    private void loadGroups(Node root) {
        Node groupsNode = root.findElementAny(new String[] {strings[0], strings[12]});

        if (groupsNode == null) {
            return;
        }
        for (Node child : groupsNode.getElementsByNames(new String[] {strings[9], strings[7]})) {
            Collapsible group = Collapsible.read(this, child);

            if (group != null) {
                this.groups.add(group);
            }
        }
    }

    /**
     * A group name given on this node serves as the default for each child, which may give its
     * own; the second attribute key is tried only when the first yields null.
     */
    private void loadElement(Node node, Map<ProjectNode, BitSet> bitsByNode) {
        String defaultGroupName = node.setAttr(strings[18], (String) null);

        if (defaultGroupName == null) {
            defaultGroupName = node.setAttr(strings[2], (String) null);
        }
        for (Node child : node.getElementsByNames(new String[] {strings[13], strings[15]})) {
            ProjectNode element = ProjectNode.load(this.owner, child, null, this.aliasesByName, bitsByNode);
            String groupName = child.setAttr(strings[9], defaultGroupName);
            if (groupName == null) {
                groupName = child.setAttr(strings[7], defaultGroupName);
            }
            Collapsible group = this.findGroup(groupName);

            if (group == null) {
                // An unknown or missing group name sends the element to the default group rather
                // than dropping it.
                group = this.getOrCreateDefaultGroup();
            }
            this.addElementToGroup(group, element);
        }

        this.aliasesByName.clear();
    }

    /**
     * Creating the group also triggers a refresh, so the first fallback during loading refreshes
     * the owner once.
     */
    private Collapsible getOrCreateDefaultGroup() {
        Collapsible group = this.findGroup(strings[5]);

        if (group == null) {
            group = new Collapsible(this, strings[8], strings[8]);
            this.groups.add(group);
            this.owner.refreshAll();
        }

        return group;
    }

    public List<Collapsible> getGroups() {
        return this.groups;
    }

    public Collapsible getGroup(int index) {
        return this.groups.get(index);
    }

    public Collapsible findGroup(String name) {
        for (Collapsible group : this.groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }

        return null;
    }

    /**
     * List.add(-1, group) throws, and insertGroup catches that and appends, so addGroup always
     * adds at the end.
     */
    public void addGroup(Collapsible group) {
        this.insertGroup(-1, group);
    }

    public void insertGroup(int index, Collapsible group) {
        if (!Session.isSafe(this.owner)) {
            return;
        }
        // An index outside 0..size also falls back to appending instead of failing.
        try {
            this.groups.add(index, group);
        } catch (Exception e) {
            this.groups.add(group);
        }

        for (ProjectNode element : group.getItems()) {
            this.registerElement(element);
        }
        this.owner.refreshAll();
    }

    public void removeGroup(Collapsible group) {
        if (!Session.isSafe(this.owner)) {
            return;
        }
        this.groups.remove(group);

        for (ProjectNode element : group.getItems()) {
            this.unregisterElement(element);
        }
        this.owner.refreshAll();
    }

    /**
     * Items are iterated over a copy because detach may remove them from the group's list; the
     * group itself is removed only if it ends up empty.
     */
    public void clearGroup(Collapsible group) {
        if (!Session.isSafe(this.owner)) {
            return;
        }
        for (ProjectNode element : new ArrayList<>(group.getItems())) {
            element.detach();
            element.delete();
        }

        if (group.getItems().isEmpty()) {
            this.groups.remove(group);
        }
        this.owner.refreshAll();
    }

    public void addElementToGroup(Collapsible group, ProjectNode element) {
        group.addItem(element);
        this.owner.refreshAll();
    }

    /**
     * Names are trimmed before lookup; a clash with a different element logs an error, renames the
     * newcomer through makeUniqueName and stores it under the new name. Children are registered
     * recursively, so a whole subtree joins the index.
     */
    void registerElement(ProjectNode element) {
        String name = element.getSimpleName();

        if (name == null || name.isEmpty()) {
            return;
        }
        name = name.trim();
        if (name.isEmpty()) {
            return;
        }

        ProjectNode existing = this.elementsByName.get(name);

        if (existing != null && existing != element) {
            MessageLog.logLine(LogLevel.ERROR, Messages2.format(strings[3], name));
            name = this.makeUniqueName(name);
            element.restoreSimpleName(name);
        }
        this.elementsByName.put(name, element);

        for (ProjectNode child : element.getChildren()) {
            this.registerElement(child);
        }

        this.invalidateCache();
    }

    /**
     * Every key mapped to this element is removed, not only its current name, so entries stored
     * under an earlier name are also dropped; keys are collected first to avoid changing the map
     * while iterating its entries.
     */
    void unregisterElement(ProjectNode element) {
        String name = element.getSimpleName();


        if (name == null || name.isEmpty()) {
            return;
        }
        List<String> keys = new ArrayList<>();


        for (Map.Entry<String, ProjectNode> entry : this.elementsByName.entrySet()) {
            if (((ProjectNode) entry.getValue()).equals(element)) {
                keys.add((String) entry.getKey());
            }
        }

        for (String key : keys) {
            this.elementsByName.remove(key);
        }

        for (ProjectNode child : element.getChildren()) {
            this.unregisterElement(child);
        }
        this.invalidateCache();
    }

    public boolean containsElement(ProjectNode element) {
        if (element == null) {
            return false;
        }
        return this.getElements().contains(element);
    }

    /**
     * The name index wins over aliases; blank or null names give null.
     */
    public ProjectNode findElement(String name) {
        if (name == null) {
            return null;
        }
        name = name.trim();

        if (name.isEmpty()) {
            return null;
        }
        ProjectNode element = this.elementsByName.get(name);

        if (element != null) {
            return element;
        }

        if (this.aliasesByName != null) {
            element = this.aliasesByName.get(name);
        }

        return element;
    }

    /**
     * Linear scan over the name index, so only registered elements can be found by id.
     */
    public ProjectNode findElementById(int id) {
        for (ProjectNode element : this.elementsByName.values()) {
            if (element.getId() == id) {
                return element;
            }
        }

        return null;
    }

    public int getElementCount() {
        return this.getElements().size();
    }

    /**
     * Sections are written as groups, then items of each non-empty group, then a timers section
     * unless the edition is educational, then style, members and overrides for every element; the
     * flat list is rebuilt first when full is set.
     */
    public void writeTo(StreamingXmlWriter writer, boolean full) {

        if (full) {
            this.getElements();
        }
        writer.startElement(strings[6]);

        for (Collapsible group : this.groups) {
            group.save(writer, full);
        }
        writer.endElement();

        for (Collapsible group : this.groups) {
            List<ProjectNode> items = group.getItems();

            if (!items.isEmpty()) {
                writer.startElement(strings[1]);
                for (ProjectNode element : group.getItems()) {
                    element.writeTo(writer, full);
                }
                writer.endElement();

            }
        }

        if (!Edition.isEducational()) {
            writer.startElement(strings[4]);
            this.owner.getTimers().writeTo(writer, full);
            writer.endElement();
        }
        writer.startElement(strings[10]);
        for (ProjectNode element : this.getElements()) {
            element.writeStyle(writer, full);
        }
        writer.endElement();

        writer.startElement(strings[14]);
        for (ProjectNode element : this.getElements()) {
            element.writeMembers(writer, full);
        }
        writer.endElement();

        writer.startElement(strings[17]);
        for (ProjectNode element : this.getElements()) {
            element.writeOverrides(writer, full);
        }
        writer.endElement();

    }

    /**
     * A trailing "_N" is treated as a counter to continue from: "item_3" splits into base "item"
     * and counter 3, so the first candidate is "item_4". Without an underscore the name is kept
     * whole and counting starts at 2, so "item" gives "item_2" and "a1" gives "a1_2".
     */
    public String makeUniqueName(String name) {
        int counter = 1;
        int end = name.length();

        // Find where a trailing run of digits starts.
        for (int index = name.length() - 1; index > 0; --index) {
            if (!Character.isDigit(name.charAt(index))) {
                end = index + 1;
                break;
            }
        }
        // 95 is the char code of '_'; the check requires digits after the underscore, since end <
        // length means a digit run was found.
        if (end < name.length() && name.charAt(end - 1) == 95) {
            String base = name.substring(0, end - 1);
            counter = Integer.parseInt(name.substring(end));
            name = base;
        }

        // Counter grows until a free name appears; only the name index is checked, not aliases.
        while (true) {
            ++counter;
            String candidate = name + '_' + counter;

            if (this.elementsByName.get(candidate) == null) {
                return candidate;
            }
        }
    }

    /**
     * Elements are copied so refreshes cannot disturb iteration; selected elements are gathered
     * before any refresh runs. A failure in the secondary pass is logged and ends that pass, but
     * the tertiary pass still runs.
     */
    public void resolveAll() {
        if (this.resolved) {
            return;
        }
        this.resolved = true;

        List<ProjectNode> elements = new ArrayList<>(this.getElements());

        List<ProjectNode> selected = new ArrayList<>();


        for (ProjectNode element : elements) {
            element.collectSelected(selected);
        }

        try {
            for (ProjectNode element : elements) {
                element.refreshSecondary();
            }
        } catch (Exception e) {
            Log.error(e);
        }
        try {
            Set<ProjectNode> visited = new HashSet<>();

            for (ProjectNode element : selected) {
                if (visited.add(element)) {
                    element.refreshTertiary();
                } else {
                    visited.remove(element);
                }
            }
        } catch (Exception e) {
            Log.error(e);

        }
    }

    public void onLoaded() {

    }

    /**
     * Each of these three bulk methods passes its arguments to every element in the flat list in
     * the order shown.
     */
    public void applyToAll(Person source, Person target) {
        for (ProjectNode element : this.getElements()) {
            element.copyOverride(source, target);
        }
    }

    public void applyFilterToAll(Person person) {
        for (ProjectNode element : this.getElements()) {
            element.removeOverrideKey(person);
        }
    }

    public void applyPairToAll(Person source, Person target) {
        for (ProjectNode element : this.getElements()) {
            element.copyOverrideFrom(source, target);
        }
    }

    /**
     * Lookup is by the element's current simple name, so a different element registered under the
     * same name also counts.
     */
    public boolean hasElementObject(ProjectNode element) {
        return this.elementsByName.containsKey(element.getSimpleName());
    }

    public boolean hasName(String name) {
        return this.elementsByName.containsKey(name);
    }

    public void reset() {
        this.resolved = false;
    }

    public static final String label;
    private static final String[] strings;

    // Decodes the string table from two encoded blobs.
    static {
        // Nineteen slots are filled in order; the count must match the number of chunks across
        // both blobs or indexing fails.
        String[] decoded = new String[19];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 6;
        int position = -1;
        int blobKey = 19;
        boolean lastBlob = false;

        // Each character is XORed with the blob's key combined with a key chosen by its position
        // modulo seven; after each chunk, the character at the new position gives the length of
        // the next chunk.
        while (blobLength > 0) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();

            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 57;
                        break;
                    case 4:
                        key = 27;
                        break;
                    case 5:
                        key = 58;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (blobKey ^ key));
            }

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            // When the first blob is used up, the loop switches to the second with a fresh key and
            // a starting chunk length of 12, and stops at the end of that one.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = 12;
            position = -1;
            blobKey = 75;
            lastBlob = true;
        }

        strings = decoded;
        // label depends on strings[16], so it can only be computed after the table is assigned.
        label = Messages2.getText(strings[16], TextCase.Upper);
    }
}
