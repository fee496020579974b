package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuleRegistry {
    private String name = Messages2.text(RuleRegistry.strings[33], TextCase.Upper);
    private final Map<String, Item2> byName = new HashMap<>();
    private final Map<String, Item2> aliases = new HashMap<>();
    private final List<Item2> roots = new ArrayList<>();
    private final List<Item2> topLevel = new ArrayList<>();
    private final List<Item2> leaves = new ArrayList<>();
    private final Map<String, Item2> lookupCache = new HashMap<>();
    private final Set<Item2> cachedSet = new HashSet<>();
    private Set<Item2> filterSet;
    private int mode = 1;
    private boolean loaded;
    private static Messages2[] context = null;

    private static final String[] strings;

    @Override
    public String toString() {
        return name;
    }

    public void clearAll() {
        topLevel.clear();
        invalidate();
    }

    public void invalidate() {
        byName.clear();
        roots.clear();
        leaves.clear();
        filterSet = null;
        for (Item2 column : topLevel) {
            column.resetState();
        }
    }

    private void ensureIndexed() {
        if (!byName.isEmpty()) {
            return;
        }
        for (Item2 column : topLevel) {
            column.registerInto(byName);
            column.finish();
        }
        byName.putAll(aliases);
    }

    private void ensureRoots() {
        Messages2[] ctx = getContext();
        if (!roots.isEmpty()) {
            return;
        }
        for (Item2 column : topLevel) {
            column.collectRoots(roots);
            if (ctx != null) {
                break;
            }
        }
    }

    public void load(Node node, NameResolver resolver) {
        Messages2[] ctx = getContext();
        if (node == null) {
            return;
        }
        String[] names = RuleRegistry.strings;
        Node group = node.findElement(names[72]);
        if (group == null) {
            group = node.findElement(names[23]);
        }
        if (group == null) {
            return;
        }
        String[] names1 = RuleRegistry.strings;
        mode = group.getIntAttr(names1[36], 1);
        for (Node child : group.getElementsByNames(names1[67], names1[80])) {
            Item2 column = loadNode(null, child, resolver);
            if (column != null) {
                topLevel.add(column);
            }
            if (ctx != null) {
                break;
            }
        }
    }

    private Item2 loadNode(Item2 parent, Node node, NameResolver resolver) {
        List<String> list = new ArrayList<>();
        Messages2[] ctx = getContext();
        String name = node.getAttr("");
        if (name == null || name.isEmpty()) {
            name = node.getAttr(RuleRegistry.strings[71]);
        }
        if (name == null) {
            String[] names = RuleRegistry.strings;
            Dialogs.showFailure(Messages2.plain(names[2]), Messages2.plain(names[9]));
            return null;
        }
        String simpleName = name;
        int lastDot = name.lastIndexOf(46);
        if (lastDot >= 0) {
            simpleName = name.substring(lastDot + 1);
        }
        if (name.startsWith("") && parent != null) {
            addWithPrefix(list, parent, name);
            if (ctx != null) {
                addUnique(list, name);
            }
        } else {
            addUnique(list, name);
        }
        if (parent != null) {
            addUnique(list, parent.getPrefix() + "" + simpleName);
        }
        String first = list.get(0);
        String value = resolver == null ? node.getValue() : resolver.resolve(first, "");
        Item2 column;
        create: {
            if (first.equalsIgnoreCase(RuleRegistry.strings[18])) {
                column = Item2.ROOT;
                if (ctx == null) break create;
            }
            if (parent == null) {
                column = new Item2(first, value, this);
                if (ctx == null) break create;
            }
            column = new Item2(first, value, parent);
        }
        if (node.getBoolAttrOr(RuleRegistry.strings[75], false)) {
            column.markHidden();
        }
        String[] names = RuleRegistry.strings;
        column.setFlag(node.getBoolAttrOr(names[22], false));
        String defaultValue = node.setAttr(names[76], (String) null);
        String aliasSpec = node.setAttr(names[61], defaultValue);
        int selector;
        aliasing: {
            if (aliasSpec != null) {
                for (String alias : StringSplitter.split(aliasSpec)) {
                    String trimmed = alias.trim();
                    selector = trimmed.isEmpty() ? 1 : 0;
                    if (ctx != null) break aliasing;
                    if (selector != 0 && ctx == null) continue;
                    addWithPrefix(list, parent, trimmed);
                    known: {
                        if (trimmed.equals("")) {
                            addUnique(list, names[65]);
                            if (ctx == null) break known;
                        }
                        if (trimmed.equals("")) {
                            addUnique(list, names[11]);
                            if (ctx == null) break known;
                        }
                        if (trimmed.equals("")) {
                            addUnique(list, names[62]);
                            if (ctx == null) break known;
                        }
                        if (trimmed.equals(names[79])) {
                            addUnique(list, names[55]);
                            if (ctx == null) break known;
                        }
                        if (trimmed.equals(names[25])) {
                            addUnique(list, names[82]);
                        }
                    }
                    if (ctx != null) {
                        break;
                    }
                }
            }
            column.setAliases(list);
            invalidate();
            column.loadFrom(node, "");
            column.loadFrom(node, names[26]);
            column.loadOptions(node, "");
            selector = mode;
        }
        options: {
            if (selector == 1) {
                Iterator<Node> iterator = node.getElementsByName(names[36]).iterator();
                do {
                    if (!iterator.hasNext()) break;
                    column.addChild(iterator.next());
                    if (ctx != null) break options;
                } while (ctx == null);
            }
            if (mode == 2) {
                Scores scores = Scores.START;
                for (Node linkNode : node.getElementsByName(names[6])) {
                    scores = addCrossLinks(scores, linkNode.getAttr(names[50]), linkNode.getAttr(names[69]));
                    scores = addSelfLinks(scores, linkNode.getAttr(names[13]));
                    scores = addRemovals(scores, linkNode.getAttr(names[73]));
                    if (ctx != null) break options;
                }
                column.setScores(scores);
            }
            column.setWeight(node.getDoubleAttr(names[17], -1.0));
        }
        String[] ss = new String[]{names[64], names[58]};
        for (Node subNode : node.getElementsByNames(ss)) {
            Item2 sub = loadNode(column, subNode, resolver);
            if (ctx != null) return sub;
            if (sub != null) {
                column.addSub(sub);
            }
            if (ctx != null) break;
        }
        return column;
    }

    private void addUnique(List<String> list, String value) {
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    private void addWithPrefix(List<String> list, Item2 parent, String name) {
        Messages2[] ctx = getContext();
        if (!name.startsWith("")) {
            list.add(name);
            return;
        }
        if (parent == null) {
            addUnique(list, name.substring(1));
        } else {
            for (String prefix : parent.getNames()) {
                addUnique(list, String.format(RuleRegistry.strings[81], prefix, name));
                if (ctx == null) continue;
                return;
            }
        }
    }

    public Item2 find(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        String key = normalizeName(trimmed);
        return getIndex().get(key);
    }

    public Item2 findOrDefault(String name) {
        Messages2[] ctx = getContext();
        while (name.startsWith(RuleRegistry.strings[52])) {
            name = name.substring(6);
            if (ctx == null) continue;
            break;
        }
        Item2 existing = this.find(name);
        if (existing != null) {
            return existing;
        }
        return this.findOrCreate(RuleRegistry.strings[74] + name);
    }

    public Item2 findOrCreate(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        Item2 existing = this.getIndex().get(trimmed);
        if (existing != null) {
            return existing;
        }
        return this.resolveOrCreate(trimmed, trimmed);
    }

    public Item2 getDefault() {
        return findOrCreate(RuleRegistry.strings[70]);
    }

    public List<Item2> getLeaves() {
        Messages2[] ctx = getContext();
        if (leaves.isEmpty()) {
            for (Item2 column : topLevel) {
                if (column.isLeaf()) {
                    leaves.add(column);
                }
                if (ctx == null) continue;
                break;
            }
        }
        return leaves;
    }

    public Map<String, Item2> getIndex() {
        ensureIndexed();
        return byName;
    }

    public List<Item2> getRoots() {
        ensureRoots();
        return roots;
    }

    public Item2 getRootNode() {
        return resolveFirst(RuleRegistry.strings[66]);
    }

    public Item2 getPrimaryNode() {
        return resolveFirst(RuleRegistry.strings[15]);
    }

    public Item2 getFlagNode() {
        return resolveFirst(RuleRegistry.strings[48]);
    }

    public Item2 getSpecialNodeA() {
        String[] ss = new String[]{RuleRegistry.strings[41], RuleRegistry.strings[12], RuleRegistry.strings[1]};
        return resolveFirst(ss);
    }

    public Item2 getExtraNode() {
        return resolveFirst(RuleRegistry.strings[47]);
    }

    public Item2 getSpecialNodeB() {
        String[] ss = new String[]{RuleRegistry.strings[14], RuleRegistry.strings[45], RuleRegistry.strings[37]};
        return resolveFirst(ss);
    }

    public Item2 getRoot2Node() {
        return resolveFirst(RuleRegistry.strings[27]);
    }

    public Item2 getRoot3Node() {
        return resolveFirst(RuleRegistry.strings[3]);
    }

    public Item2 getRoot4Node() {
        return resolveFirst(RuleRegistry.strings[60]);
    }

    public Item2 getRoot5Node() {
        return resolveFirst(RuleRegistry.strings[35]);
    }

    public Item2 getRoot6Node() {
        return resolveFirst(RuleRegistry.strings[53]);
    }

    public Item2 getRoot7Node() {
        return resolveFirst(RuleRegistry.strings[29]);
    }

    private Item2 resolveFirst(String ... names) {
        String key = names[0];
        Item2 cached = lookupCache.get(key);
        if (cached != null) {
            return cached;
        }
        Item2 column = null;
        for (String candidate : names) {
            column = StoreFacade.getOverrideStore().find(candidate);
            if (column != null) break;
        }
        if (column == null) {
            for (String candidate : names) {
                column = this.find(candidate);
                if (column != null) break;
            }
        }
        if (column == null) {
            column = this.findOrCreate(key);
        }
        lookupCache.put(key, column);
        return column;
    }

    /** Every column of the registry, each top-level one followed by its descendants. */
    public List<Item2> getAllColumns() {
        List<Item2> all = new ArrayList<>();
        for (Item2 column : topLevel) {
            addColumns(all, column);
        }
        return all;
    }

    private void addColumns(List<Item2> list, Item2 node) {
        list.add(node);
        for (Item2 child : node.getChildren()) {
            addColumns(list, child);
        }
    }

    /** The columns that can be set as flags on an item: the children of the flag node. */
    public List<Item2> getOverrideStore() {
        Item2 flags = getFlagNode();
        return flags == null ? new ArrayList<Item2>() : flags.getChildren();
    }

    public void register(Item2 column) {
        if (!topLevel.contains(column)) {
            topLevel.add(column);
            invalidate();
        }
    }

    public Set<Item2> getClosure() {
        if (cachedSet.isEmpty()) {
            addClosure(cachedSet, getRootNode());
        }
        return cachedSet;
    }

    private void addClosure(Set<Item2> set, Item2 node) {
        if (node == null) {
            return;
        }
        set.add(node);
        if (node.hasChildren()) {
            for (Item2 child : node.getChildren()) {
                addClosure(set, child);
            }
        }
    }

    public void attach(Item2 parent, Item2 child) {
        if (parent == null) {
            topLevel.add(child);
        } else {
            parent.addSub(child);
        }
        invalidate();
    }

    public void detachNode(Item2 column) {
        column.detach();
        invalidate();
    }

    public String describeSet(Set<Item2> set) {
        Messages2[] ctx = getContext();
        ensureIndexed();
        BitSet bits = new BitSet();
        outer:
        for (Item2 column : byName.values()) {
            if (set.contains(column)) {
                Item2 marker = column;
                while (marker != null) {
                    bits.set(marker.getIndex());
                    marker = marker.getParent();
                    if (ctx != null) continue outer;
                }
            }
            if (ctx == null) continue;
            break;
        }
        return describeAll(bits);
    }

    public String describeBits(BitSet set) {
        Messages2[] ctx = getContext();
        ensureIndexed();
        BitSet bits = new BitSet();
        outer:
        for (Item2 column : byName.values()) {
            if (set.get(column.getIndex())) {
                Item2 marker = column;
                while (marker != null) {
                    bits.set(marker.getIndex());
                    marker = marker.getParent();
                    if (ctx != null) continue outer;
                }
            }
            if (ctx == null) continue;
            break;
        }
        return describeAll(bits);
    }

    private String describeAll(BitSet set) {
        Messages2[] ctx = getContext();
        StringBuilder builder = new StringBuilder();
        for (Item2 column : topLevel) {
            String text = describeNode(column, set);
            if (ctx != null) {
                return text;
            }
            if (text == null || text.isEmpty() && ctx == null) continue;
            if (builder.length() > 0) {
                builder.append(RuleRegistry.strings[16]);
            }
            builder.append(text);
            if (ctx == null) continue;
            break;
        }
        if (builder.length() == 0) {
            return RuleRegistry.strings[46];
        }
        return String.format(RuleRegistry.strings[24], builder);
    }

    private String describeNode(Item2 column, BitSet set) {
        Messages2[] ctx = getContext();
        if (!set.get(column.getIndex())) {
            return null;
        }
        if (!column.hasChildren()) {
            return nodeName(column);
        }
        StringBuilder builder = new StringBuilder();
        for (Item2 child : column.getChildren()) {
            String text = this.describeNode(child, set);
            if (ctx != null) {
                return text;
            }
            if (text == null || text.isEmpty() && ctx == null) continue;
            if (builder.length() > 0) {
                builder.append(RuleRegistry.strings[4]);
            }
            builder.append(text);
            if (ctx == null) continue;
            break;
        }
        if (builder.length() == 0) {
            return this.nodeName(column);
        }
        String parts = builder.toString();
        if (parts.indexOf(44) > 0) {
            return String.format(RuleRegistry.strings[77], this.nodeName(column), parts);
        }
        return String.format(RuleRegistry.strings[39], this.nodeName(column), parts);
    }

    private String nodeName(Item2 column) {
        return column.getDisplay();
    }

    public void loadSection(String section, Node node) {
        Messages2[] ctx = getContext();
        int mode = node.getIntAttr(RuleRegistry.strings[57], 1);
        if (mode == 2) {
            loadChildren(section, node);
            if (ctx == null) {
                return;
            }
        }
        loadAll(node);
    }

    private void loadChildren(String section, Node node) {
        Messages2[] ctx = getContext();
        Iterator<Node> iterator = node.childNodes().iterator();
        while (iterator.hasNext()) {
            block10: {
                Node child = iterator.next();
                String name = child.getName();
                if (name.equals(RuleRegistry.strings[28])) {
                    loadEntry(section, child, null);
                    if (ctx == null) break block10;
                }
                if (name.equals(RuleRegistry.strings[0])) {
                    applyFlags(child.getAttr(RuleRegistry.strings[68]));
                    if (ctx == null) break block10;
                }
                if (name.equals(RuleRegistry.strings[49])) {
                    ignoreEntry(child.getAttr(RuleRegistry.strings[68]));
                    if (ctx == null) break block10;
                }
                MessageLog.logIssue(section, child);
            }
            if (ctx == null) continue;
            break;
        }
    }

    public void applyFlags(String flags) {
        Messages2[] ctx = getContext();
        if (flags == null || flags.isEmpty()) {
            return;
        }
        for (String name : StringSplitter.split(flags)) {
            Item2 column = StoreFacade.getMainStore().find(name);
            if (ctx != null) {
                return;
            }
            if (column != null) {
                column.markHidden();
            }
            if (ctx != null) {
                break;
            }
        }
        this.invalidate();
    }

    private void ignoreEntry(String name) {
    }

    private void loadEntry(String section, Node node, Item2 parent) {
        Messages2[] ctx = getContext();
        String path = node.getAttr(RuleRegistry.strings[68]);
        if (path != null && !path.isEmpty()) {
            List<String> paths = new ArrayList<>();
            prefixing: {
                if (path.charAt(0) == '.' && parent != null) {
                    for (String prefix : parent.getNames()) {
                        paths.add(prefix + path);
                        if (ctx != null) break prefixing;
                    }
                    if (ctx != null) {
                        paths.add(path);
                    }
                } else {
                    paths.add(path);
                }
            }
            String display = node.getValue();
            Item2 column = this.findFirst(paths);
            update: {
                if (column != null) {
                    column.setDisplay(display);
                    if (ctx == null) break update;
                }
                column = new Item2(paths, display, parent);
                this.attach(parent, column);
            }
            for (String sourceName : StringSplitter.split(node.getAttr(RuleRegistry.strings[43]))) {
                Item2 source = StoreFacade.getMainStore().find(sourceName);
                if (source != null) {
                    column.addSource(source);
                }
                if (ctx == null) continue;
                break;
            }
            new PlaylistParser(StoreFacade.getAuxStore()).parseTrack(column, node);
            for (Node child : node.childNodes()) {
                String childName = child.getName();
                check: {
                    if (childName.equals(RuleRegistry.strings[28])) {
                        this.loadEntry(section, child, column);
                        if (ctx == null) break check;
                    }
                    if (!childName.equals(RuleRegistry.strings[8]) || ctx != null) {
                        MessageLog.logIssue(section, child);
                    }
                }
                if (ctx == null) continue;
                break;
            }
        } else {
            MessageLog.logIssue(section, node);
        }
    }

    private Item2 findFirst(List<String> list) {
        Messages2[] ctx = getContext();
        for (String name : list) {
            Item2 found = this.find(name);
            if (found != null) {
                return found;
            }
            if (ctx == null) continue;
            break;
        }
        return null;
    }

    private void loadAll(Node node) {
        Messages2[] ctx = getContext();
        String prefix = node.setAttr(RuleRegistry.strings[54], (String)null);
        if (prefix != null && !prefix.isEmpty() && this.find(prefix) == null) {
            MessageLog.logUniqueName(prefix);
            return;
        }
        String[] ss = new String[]{RuleRegistry.strings[28], RuleRegistry.strings[51]};
        for (Node definition : node.getElementsByNames(ss)) {
            loadDefinition(prefix, definition);
            if (ctx == null) continue;
            break;
        }
    }

    private void loadDefinition(String prefix, Node node) {
        Messages2[] ctx = getContext();
        String label;
        if (node.findElement(RuleRegistry.strings[40]) != null) {
            label = node.findElement(RuleRegistry.strings[44]).getValue();
            if (ctx != null) {
                label = node.getValue();
            }
        } else {
            label = node.getValue();
        }
        String name = node.setAttr(RuleRegistry.strings[68], (String)null);
        if (name == null) {
            MessageLog.logLine(LogLevel.ERROR, RuleRegistry.strings[20]);
            return;
        }
        String actualName;
        naming: {
            if (prefix == null || prefix.isEmpty()) {
                if (name.startsWith("")) {
                    actualName = name.substring(1);
                    if (ctx == null) break naming;
                }
                actualName = name;
                if (ctx == null) break naming;
            }
            if (name.startsWith("")) {
                actualName = prefix + name;
                if (ctx != null) {
                    actualName = String.format(RuleRegistry.strings[59], prefix, name);
                }
            } else {
                actualName = String.format(RuleRegistry.strings[59], prefix, name);
            }
        }
        Item2 column = this.find(actualName);
        if (column == null) {
            column = this.resolveOrCreate(actualName, label);
        }
        String aliasSpec = node.setAttr(RuleRegistry.strings[83], "");
        linking: {
            for (String alias : StringSplitter.split(aliasSpec)) {
                aliases.put(alias, column);
                if (ctx != null) break linking;
            }
            if (node.getName().equalsIgnoreCase(RuleRegistry.strings[43])) {
                Iterator<Node> iterator = node.getElementsByName(RuleRegistry.strings[28]).iterator();
                do {
                    if (!iterator.hasNext()) break;
                    linkNode(column, iterator.next());
                } while (ctx == null);
            }
        }
        new PlaylistParser(StoreFacade.getAuxStore()).parseTrack(column, node);
        if (node.getName().equalsIgnoreCase(RuleRegistry.strings[28])) {
            Iterator<Node> iterator = node.getElementsByName(RuleRegistry.strings[28]).iterator();
            do {
                if (!iterator.hasNext()) break;
                Node child = iterator.next();
                loadDefinition(actualName, child);
            } while (ctx == null);
        }
    }

    private Item2 resolveOrCreate(String name, String label) {
        Item2 column = this.find(name);
        if (column != null) {
            return column;
        }
        int lastDot = name.lastIndexOf(46);
        if (lastDot < 0) {
            column = new Item2(name, label, this);
            column.register();
            this.attach(null, column);
            return column;
        }
        String parentName = name.substring(0, lastDot);
        String local = name.substring(lastDot + 1);
        Item2 parent = this.resolveOrCreate(parentName, parentName);
        String childName = parent.getPrefix() + "" + local;
        String childLabel = label.equals(name) ? local : label;
        Item2 child = new Item2(childName, childLabel, parent);
        List<String> parentNames = parent.getNames();
        if (parentNames.size() > 1) {
            List<String> childNames = child.getNames();
            for (String parentAlias : parentNames) {
                String alt = parentAlias + "" + local;
                if (!childNames.contains(alt)) {
                    childNames.add(alt);
                }
            }
            this.invalidate();
        }
        child.register();
        this.attach(parent, child);
        return child;
    }

    private void linkNode(Item2 column, Node node) {
        Messages2[] ctx = getContext();
        String name = node.getAttr(RuleRegistry.strings[68]);
        Item2 source = this.find(name);
        if (source == null) {
            MessageLog.logUniqueName(name);
            if (ctx == null) {
                return;
            }
        }
        column.addSource(source);
    }

    public boolean matchesFilter(ProjectNode node) {
        Messages2[] ctx = getContext();
        if (filterSet == null) {
            filterSet = new HashSet<>();
            Item2 primaryFilter = StoreFacade.getMainStore().find(RuleRegistry.strings[7]);
            if (primaryFilter != null) {
                filterSet.add(primaryFilter);
            }
            Item2 secondaryFilter = StoreFacade.getMainStore().find(RuleRegistry.strings[78]);
            if (secondaryFilter != null) {
                filterSet.add(secondaryFilter);
            }
        }
        if (filterSet.isEmpty()) {
            return false;
        }
        if (node.getFlags().matchesAny(filterSet)) {
            return true;
        }
        for (ProjectNode child : node.getChildren()) {
            boolean matched = this.matchesFilter(child);
            if (ctx != null) {
                return matched;
            }
            if (matched) {
                return true;
            }
            if (ctx == null) continue;
            break;
        }
        return false;
    }

    public void removeNode(String name) {
        Messages2[] ctx = getContext();
        if (name == null) {
            return;
        }
        Item2 column = this.find(name);
        if (column == null) {
            return;
        }
        Item2 parent = column.getParent();
        if (parent == null) {
            this.topLevel.remove(column);
            if (ctx != null) {
                parent.detachChild(column);
            }
        } else {
            parent.detachChild(column);
        }
        this.invalidate();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public String normalizeName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        String[] names = RuleRegistry.strings;
        if (names[34] != null && name.startsWith(names[34])) {
            Log.trace(names[30], (Object)name);
            name = names[56] + name.substring(names[34].length());
        }
        return name;
    }

    public static void setContext(Messages2[] value) {
        context = value;
    }

    public static Messages2[] getContext() {
        return context;
    }

    public static void loadFile(File file) {
        Messages2[] ctx = RuleRegistry.getContext();
        try {
            Node root = AltFormatReader.read(file);
            Iterator<Node> iterator = root.getElementsByName(RuleRegistry.strings[36]).iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                Node versionNode = iterator.next();
                int version = versionNode.getIntAttr(RuleRegistry.strings[42], 1);
                try {
                    if (ctx != null) {
                        return;
                    }
                    if (version == 1) {
                        RuleRegistry.loadVersionOne(versionNode);
                    }
                    if (version == 2) {
                        RuleRegistry.loadVersionTwo(versionNode);
                    }
                }
                catch (Exception exception) {
                    throw RuleRegistry.wrapException(exception);
                }
            } while (ctx == null);
        }
        catch (Exception exception) {
            Dialogs.showException(file.getName(), exception);
        }
    }

    private static void loadVersionOne(Node root) {
        Log.flush();
    }

    private static void loadVersionTwo(Node root) {
        Messages2[] ctx = RuleRegistry.getContext();
        Iterator<Node> iterator = root.getElementsByName(RuleRegistry.strings[32]).iterator();
        while (iterator.hasNext()) {
            Node node = iterator.next();
            Item2 column = StoreFacade.getMainStore().find(node.getAttr(RuleRegistry.strings[19]));
            if (column == null && ctx == null) continue;
            Scores scores = Scores.START;
            scoring: {
                for (Node linkNode : node.getElementsByName(RuleRegistry.strings[10])) {
                    scores = addCrossLinks(scores, linkNode.getAttr(RuleRegistry.strings[5]), linkNode.getAttr(RuleRegistry.strings[38]));
                    scores = RuleRegistry.addSelfLinks(scores, linkNode.getAttr(RuleRegistry.strings[21]));
                    scores = RuleRegistry.addRemovals(scores, linkNode.getAttr(RuleRegistry.strings[63]));
                    if (ctx != null) break scoring;
                }
                column.setScores(scores);
            }
            if (ctx == null) continue;
            return;
        }
    }

    private static Scores addCrossLinks(Scores scores, String list, String targets) {
        Messages2[] ctx = RuleRegistry.getContext();
        if (list == null) {
            return scores;
        }
        if (targets == null) {
            return scores;
        }
        names:
        for (String name : StringSplitter.split(list)) {
            ResourceKey key = Registry.findEntry(name);
            ResourceKey current = key;
            while (current != null || ctx != null) {
                Iterator<String> iterator = StringSplitter.split(targets).iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        ResourceKey other = Registry.findEntry(iterator.next());
                        current = other;
                        if (ctx != null) {
                            break;
                        }
                        if (current != null) {
                            scores = scores.weigh(other, key, 100);
                        }
                        if (ctx == null) continue;
                    }
                    if (ctx != null) {
                        return scores;
                    }
                    continue names;
                }
            }
        }
        return scores;
    }

    private static Scores addSelfLinks(Scores scores, String list) {
        Messages2[] ctx = RuleRegistry.getContext();
        if (list == null) {
            return scores;
        }
        Set<ResourceKey> linked = new HashSet<>();
        for (String name : StringSplitter.split(list)) {
            ResourceKey key = Registry.findEntry(name);
            if (ctx != null) {
                return scores.weigh(key, key, 0);
            }
            if (key != null) {
                linked.add(key);
            }
        }
        for (ResourceKey current : Registry.getEntries()) {
            if (linked.contains(current)) {
                scores = scores.weigh(current, current, 100);
                if (ctx != null) {
                    scores = scores.weigh(current, current, 0);
                }
            } else {
                scores = scores.weigh(current, current, 0);
            }
            if (ctx == null) continue;
            break;
        }
        return scores;
    }

    private static Scores addRemovals(Scores scores, String list) {
        Messages2[] ctx = RuleRegistry.getContext();
        if (list == null) {
            return scores;
        }
        if (list.equals("")) {
            return Scores.EMPTY;
        }
        for (String name : StringSplitter.split(list)) {
            ResourceKey key = Registry.findEntry(name);
            if (key == null && ctx == null) continue;
            for (ResourceKey current : Registry.getEntries()) {
                scores = scores.weigh(key, current, 0);
                if (ctx != null) {
                    return scores;
                }
                if (ctx == null) continue;
            }
            if (ctx == null) continue;
            break;
        }
        return scores;
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    static {
        String[] decoded = new String[84];
        int count = 0;
        RuleRegistry.setContext(null);
        String encoded = "";
        int length = "".length();
        char chunk = '\u0004';
        int position = -1;
        int key = 34;
        boolean lastPart = false;
        // Each chunk is preceded by its length; its characters are masked with the key and a seven-step table.
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunk) < length) {
                chunk = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunk = '\n';
            position = -1;
            key = 44;
            lastPart = true;
        }
        strings = decoded;
    }
}
