/*
 * Builds a tree of options from parsed document nodes and registers each one in LevelRegistry
 * under one or more keys so later lookups can find it. The node constructor reads names, level,
 * descriptor and properties, then recurses into child elements. The static load path reads a tier
 * name from an attribute or a bracketed text prefix, reuses an already registered option or
 * creates one, and then merges properties and children into it. Names and display text are derived
 * lazily and cached. A static generation counter is stamped into every instance when it is built.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Option {
    private List<Option> children;
    private String simpleName;
    private String qualifiedName;
    private String descriptor;
    private int level;
    private String displayName;
    /**
     * Shared by all instances: it starts at Integer.MIN_VALUE from the static initializer, rises
     * only through incrementGeneration, and each constructor copies its current value into
     * snapshot.
     */
    private static int generation;
    private int snapshot;
    private boolean sealed;
    /**
     * Filled only by addAlias and read only by registerNames, which prefixes child names that
     * start with '.' with each alias.
     */
    private final Set<String> aliases;
    private final Option parent;
    /**
     * Holds one bit per ResourceKey index; null or empty means no restriction in isIncluded.
     */
    private BitSet flagMask;
    private boolean required;
    private boolean ignored;
    private Set<Item2> rules;
    private static final String[] STRINGS;

    /**
     * A negative level inherits the parent's level, or becomes -1 with no parent. For example,
     * level -1 under a parent at level 3 gives 3.
     */
    public Option(String key, String descriptor, Option parent, int level) {
        this.aliases = new HashSet<>();
        this.children = null;
        this.snapshot = generation;
        this.descriptor = descriptor;
        this.parent = parent;
        if (level >= 0) {
            this.level = level;
        } else if (parent != null) {
            this.level = parent.level;
        } else {
            this.level = -1;
        }
        String k = key.trim();
        if (k.startsWith("")) {
            k = k.substring(1).trim();
        }
        if (k.endsWith("")) {
            k = k.substring(0, k.length() - 1).trim();
        }
        this.qualifiedName = k;
        this.simpleName = k;
        // When the trimmed key begins with the parent's qualified-name prefix, simpleName keeps
        // only the remainder; otherwise both names are the full key.
        if (parent != null) {
            String prefix = parent.getQualifiedName() + "";
            if (k.startsWith(prefix)) {
                this.simpleName = k.substring(prefix.length());
            }
        }
        this.ignored = false;
    }

    /**
     * The level attribute falls back to the parent's level, or to -1 at the root. The list of
     * child elements is created only when a first child appears, so leaves keep children null.
     */
    public Option(Option parent, Node n, NameResolver resolver) {
        this.aliases = new HashSet<>();
        this.children = null;
        this.snapshot = generation;
        this.parent = parent;
        int inheritedLevel = parent == null ? -1 : parent.level;
        this.level = n.getIntAttr(STRINGS[1], inheritedLevel);
        if (n.hasAttr(STRINGS[33])) {
            // Without this attribute only simpleName is set and qualifiedName stays null, so
            // getQualifiedName later derives it from the parent.
            this.simpleName = (this.qualifiedName = n.getStringAttr(STRINGS[2], ""));
        } else {
            this.simpleName = n.getStringAttr("", "");
        }
        this.descriptor = this.resolveDescriptor(n, resolver);
        // Registration happens before the extra keys and before children are built, so the option
        // is already findable under its qualified name while its subtree is loading.
        LevelRegistry.registerKey(this.getQualifiedName(), this);
        Iterator iter;
        if (n.hasAttr(STRINGS[27])) {
            String names = n.getStringAttr(STRINGS[29], "");
            List<String> parts = StringSplitter.split(names, ',');
            for (String q : parts) {
                // Blank entries from the comma split are skipped rather than registered.
                if (q != null && !q.isEmpty()) {
                    LevelRegistry.registerKey(q, this);
                }
            }
        }
        this.readProperties(n);
        iter = n.getElementsByNames(new String[]{STRINGS[11], STRINGS[25]}).iterator();
        while (iter.hasNext()) {
            Node childNode = (Node) iter.next();
            if (this.children == null) {
                this.children = new ArrayList<>();
            }
            Option child = new Option(this, childNode, resolver);
            this.children.add(child);
        }
    }

    /**
     * Each setFlags or setRules call replaces the previous set instead of merging, so when several
     * of these attributes are present, the last one read wins. Required and ignored are reassigned
     * on every call, including when load reuses an existing option.
     */
    private void readProperties(Node n) {
        this.required = n.getBoolAttr(STRINGS[19]);
        this.ignored = n.getBoolAttr(STRINGS[8]);
        if (n.hasAttr("")) {
            String flagStr = n.getStringAttr("", "");
            this.setFlags(StringSplitter.split(flagStr, ','));
        }
        if (n.hasAttr(STRINGS[30])) {
            String flagStr = n.getStringAttr(STRINGS[15], "");
            this.setFlags(StringSplitter.split(flagStr, ','));
        }
        if (n.hasAttr(STRINGS[28])) {
            String flagStr = n.getStringAttr(STRINGS[32], "");
            this.setFlags(StringSplitter.split(flagStr, ','));
        }
        if (n.hasAttr("")) {
            String rulesStr = n.getStringAttr("", "");
            this.setRules(StringSplitter.split(rulesStr, ','));
        }
        if (n.hasAttr(STRINGS[24])) {
            String rulesStr = n.getStringAttr(STRINGS[7], "");
            this.setRules(StringSplitter.split(rulesStr, ','));
        }
        if (n.hasAttr(STRINGS[0])) {
            String rulesStr = n.getStringAttr(STRINGS[16], "");
            this.setRules(StringSplitter.split(rulesStr, ','));
        }
    }

    /**
     * Returns null after logging when no tier name can be found. Example: with no tier attribute
     * and text "[a.b] Label", tierName becomes "a.b" and label becomes "Label".
     */
    static Option load(Option parent, Node n) {
        String tierName = n.getAttr(STRINGS[12]);
        String label;
        Node childLabel = n.findElement(STRINGS[9]);
        if (childLabel != null) {
            label = childLabel.getValue();
        } else {
            label = n.getValue();
        }
        String text = n.getValue();
        if (tierName == null) {
            if (text != null && !text.isEmpty() && text.charAt(0) == '[') {
                // 93 is the character code of ']'; without a closing bracket the prefix cannot be
                // cut out.
                int closeBracket = text.indexOf(93);
                if (closeBracket < 0) {
                    String errorMsg = Messages2.get(STRINGS[17]);
                    MessageLog.logLine(LogLevel.ERROR, errorMsg + STRINGS[18] + Messages2.get(STRINGS[13]));
                    MessageLog.logText(LogLevel.ERROR, n);
                    return null;
                }
                tierName = text.substring(1, closeBracket).trim();
                label = text.substring(closeBracket + 1).trim();
            } else {
                String errorMsg = Messages2.get(STRINGS[20]);
                MessageLog.logLine(LogLevel.ERROR, errorMsg + STRINGS[26] + Messages2.get(STRINGS[22]));
                MessageLog.logText(LogLevel.ERROR, n);
                return null;
            }
        }
        if (tierName.isEmpty()) {
            String errorMsg = Messages2.get(STRINGS[17]);
            MessageLog.logLine(LogLevel.ERROR, errorMsg + STRINGS[18] + Messages2.get(STRINGS[13]));
            MessageLog.logText(LogLevel.ERROR, n);
            return null;
        }
        // A negative result from the first level attribute falls back to a second attribute, and
        // -1 remains when neither is present.
        int declaredLevel = n.getIntAttr(STRINGS[1], -1);
        if (declaredLevel < 0) {
            declaredLevel = n.getIntAttr(STRINGS[14], -1);
        }
        String[] parts = tierName.split("");
        String[] names = parts;
        String qualifiedName = names[0];
        // A leading '.' makes the name relative to the parent: parent "x" with ".y" gives "x.y".
        if (qualifiedName.charAt(0) == '.' && parent != null) {
            qualifiedName = parent.getQualifiedName() + qualifiedName;
        }
        // Reusing a registered option merges repeated definitions into one object. The descriptor
        // is filled only if it is empty and the level only if it is negative, so earlier values
        // take precedence.
        Option levelObj = LevelRegistry.findLevel(qualifiedName);
        if (levelObj == null) {
            levelObj = new Option(qualifiedName, label, parent, declaredLevel);
        }
        Option.registerNames(parent, names, levelObj);
        if (levelObj.getDescriptor().isEmpty()) {
            levelObj.descriptor = label;
        }
        if (levelObj.level < 0) {
            levelObj.level = declaredLevel;
        }
        levelObj.readProperties(n);
        // A child that fails to load yields null and is skipped, so one bad child does not stop
        // its siblings.
        Iterator iter = n.getElementsByName(STRINGS[6]).iterator();
        while (iter.hasNext()) {
            Node childNode = (Node) iter.next();
            Option child = load(levelObj, childNode);
            if (child != null) {
                levelObj.addChild(child);
            }
        }
        return levelObj;
    }

    /**
     * Names starting with '.' are registered once per alias of the parent, as alias plus name; if
     * the parent has no aliases, such a name is not registered at all. Other names are registered
     * as they stand.
     */
    private static void registerNames(Option level, String[] names, Option target) {
        String[] all = names;
        int count = names.length;
        int index = 0;
        while (true) {
            if (index < count) {
                String name = all[index];
                if (name.charAt(0) == '.' && level != null) {
                    Iterator iter = level.aliases.iterator();
                    while (true) {
                        if (iter.hasNext()) {
                            String alias = (String) iter.next();
                            LevelRegistry.registerKey(alias + name, target);
                        } else {
                            break;
                        }
                    }
                } else {
                    LevelRegistry.registerKey(name, target);
                }
                ++index;
                continue;
            }
            break;
        }
    }

    /**
     * Unknown names are skipped silently. If no name is known, the mask is empty, and isIncluded
     * then treats the option as unrestricted.
     */
    private void setFlags(List<String> placeNames) {
        this.flagMask = new BitSet();
        for (String name : placeNames) {
            ResourceKey place = Registry.findEntry(name);
            if (place != null) {
                this.flagMask.set(place.getIndex());
            }
        }
    }

    /**
     * Categories come from the main store's findOrCreate; null results are dropped, and duplicates
     * collapse in the set.
     */
    private void setRules(List<String> categoryNames) {
        this.rules = new HashSet<>();
        for (String name : categoryNames) {
            Item2 cat = StoreFacade.getMainStore().findOrCreate(name);
            if (cat != null) {
                this.rules.add(cat);
            }
        }
    }

    /**
     * The fallback order is node text, then the resolver keyed by qualified name, then a formatted
     * default message, so the result is never left empty by the first two steps alone.
     */
    private String resolveDescriptor(Node n, NameResolver resolver) {
        String desc = n.getValue();
        if (desc == null || desc.isEmpty()) {
            if (resolver != null) {
                desc = resolver.resolve(this.getQualifiedName());
            }
            if (desc == null || desc.isEmpty()) {
                desc = Messages2.format(STRINGS[4], this.getQualifiedName());
            }
        }
        return desc;
    }

    public void addChild(Option child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }

    public int childCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    public boolean hasChildren() {
        return this.children != null && !this.children.isEmpty();
    }

    /**
     * Returns the live list, so changes made by callers change the tree. A childless option
     * returns the immutable Collections.emptyList.
     */
    public List<Option> getChildren() {
        if (this.children == null) {
            return Collections.emptyList();
        }
        return this.children;
    }

    public String getSummary() {
        return Messages2.format(STRINGS[21], this.getQualifiedName());
    }

    public String getFullLabel() {
        return this.toString();
    }

    public String getLabel() {
        return this.toString();
    }

    /**
     * Built on the first call and cached from then on: the simple name of the option registered at
     * this level is combined with the descriptor, or the descriptor is used alone when no option
     * is registered at that level.
     */
    @Override
    public String toString() {
        if (this.displayName == null) {
            Option levelObj = LevelRegistry.levelAt(this.level);
            if (levelObj != null) {
                this.displayName = Messages2.format(STRINGS[10], levelObj.getSimpleName(), this.descriptor);
            } else {
                this.displayName = this.descriptor;
            }
        }
        return this.displayName;
    }

    /**
     * Pre-order depth-first walk: each option is added before its descendants, in child order.
     */
    public void collectInto(List<Option> sink) {
        sink.add(this);
        if (this.children == null) {
            return;
        }
        Iterator iter = this.children.iterator();
        while (iter.hasNext()) {
            Option child = (Option) iter.next();
            child.collectInto(sink);
        }
    }

    public boolean isRequired() {
        return this.required;
    }

    public boolean isIgnored() {
        return this.ignored;
    }

    public static void incrementGeneration() {
        ++generation;
    }

    /**
     * Derived on the first call from the parent's qualified name and the simple name, then cached;
     * a root uses its simple name alone.
     */
    public String getQualifiedName() {
        if (this.qualifiedName == null) {
            if (this.parent != null) {
                this.qualifiedName = Messages2.format(STRINGS[23], this.parent.getQualifiedName(), this.simpleName);
            } else {
                this.qualifiedName = this.simpleName;
            }
        }
        return this.qualifiedName;
    }

    public String getSimpleName() {
        if (this.simpleName == null) {
            // 46 is '.', so "a.b.c" yields "c" and a name without dots is returned whole.
            int lastDot = this.qualifiedName.lastIndexOf(46);
            if (lastDot < 0) {
                this.simpleName = this.qualifiedName;
            } else {
                this.simpleName = this.qualifiedName.substring(lastDot + 1);
            }
        }
        return this.simpleName;
    }

    public void markSealed() {
        this.sealed = true;
    }

    public boolean isSealed() {
        return this.sealed;
    }

    public Option getParent() {
        return this.parent;
    }

    public String getDescriptor() {
        return this.descriptor;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Null place or no mask means included. Compare isExplicitlyIncluded, which returns false in
     * exactly those two cases and agrees otherwise.
     */
    public boolean isIncluded(ResourceKey place) {
        if (place == null) {
            return true;
        }
        if (this.flagMask == null || this.flagMask.isEmpty()) {
            return true;
        }
        return this.flagMask.get(place.getIndex());
    }

    public boolean isExplicitlyIncluded(ResourceKey place) {
        if (place == null) {
            return false;
        }
        if (this.flagMask == null || this.flagMask.isEmpty()) {
            return false;
        }
        return this.flagMask.get(place.getIndex());
    }

    /**
     * For each matching element the tier name is looked up. An unknown name with a count attribute
     * of zero or more (0 when absent) is logged and wrapped, while a negative count skips the
     * element.
     */
    static Set<Option> loadAll(Node root, String source) {
        Set<Option> out = new HashSet<>();
        Iterator iter = root.getElementsByNames(new String[]{STRINGS[31], STRINGS[5]}).iterator();
        while (iter.hasNext()) {
            Node n = (Node) iter.next();
            String tierName = n.getStringAttr("", (String) null);
            Option lvl = LevelRegistry.findLevel(tierName);
            if (lvl == null) {
                int count = n.getIntAttr(STRINGS[3], 0);
                if (count >= 0) {
                    MessageLog.logCountWarning(tierName, source, count);
                    lvl = LevelRegistry.wrapLevel(tierName, count);
                }
            }
            if (lvl != null) {
                out.add(lvl);
            }
        }
        return out;
    }

    void addAlias(String alias) {
        this.aliases.add(alias);
    }

    // Unpacks the string table from length-prefixed, XOR-masked chunks.
    static {
        String[] decoded = new String[34];
        int count = 0;
        int[] mask = {75, 114, 103, 2, 5, 125, 59};
        String packed = "";
        int chunkLength = 8;
        int key = 6;
        for (int pass = 0; pass < 2; pass++) {
            int length = packed.length();
            int pos = -1;
            while (length > 0) {
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    chars[idx] = (char) (chars[idx] ^ (key ^ mask[idx % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
            packed = "";
            chunkLength = 10;
            key = 104;
        }
        STRINGS = decoded;
        // Instances built before any incrementGeneration call therefore carry Integer.MIN_VALUE as
        // their snapshot.
        generation = Integer.MIN_VALUE;
    }

}
