/*
 * Keeps a process-wide registry of books and builds each book from a parsed document node into a
 * tree of entries: topics, store links, members and items. Loading runs openFile, then parseBook,
 * which gets or creates the book through loadBook and then reads, in a fixed order, its bookmarks,
 * flags, background book, config, defaults, body, links and properties, and finally its styles and
 * search index, finishes the nodes, applies the filter rule, initializes and prepares. Entries
 * live both in the name map and in the top-level children tree. The flat list and the reference
 * index are derived from them lazily and must be dropped after changes. Equality, hashing and
 * ordering use only the book name.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

/**
 * A book of topics and entries, registered by name.
 */
public class Group4 implements Comparable<Group4> {

    static {
        // Holds the 76 texts that the rest of the class reads by fixed index; each decoded chunk
        // goes into the next free slot, and the slots are shared across both blocks.
        String[] table = new String[76];
        int count = 0;

        // First packed block
        String packed = "";
        int packedLength = "".length();
        // Chunks are length-prefixed except the first: the first chunk is 4 characters, and after
        // each chunk the next character gives the length of the following chunk. For example,
        // chars 0–3 form the first string, char 4 holds a length n, and chars 5 to 4+n form the
        // second.
        int chunk = 4;
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            // Chunks of the first block are decoded with one seed; the second block uses a
            // different seed, so the two blocks cannot be swapped.
            table[count++] = decodeString(packed.substring(pos, pos + chunk), 98);
            pos += chunk;
            if (pos >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }

        // Second packed block
        packed = "";
        packedLength = "".length();
        chunk = 4;
        pos = -1;
        while (packedLength > 0) {
            pos++;
            // Same layout as the first block, but decoded with the second block's seed.
            table[count++] = decodeString(packed.substring(pos, pos + chunk), 117);
            pos += chunk;
            if (pos >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        // The static final table is assigned only here, before any lookup method can run, since
        // every parse step indexes into it.
        strings = table;

        // The registry and the ignore list are created after the table, inside the same
        // initializer.
        books = new HashSet<>();
        ignoredNames = new HashSet<>();
    }

    /**
     * Each character is XORed with the seed XORed with a key picked by its index modulo 7. For
     * example, index 8 gives 8 % 7 = 1, so the key in that slot is used. The result is interned,
     * so equal texts share one instance.
     */
    private static String decodeString(String packed, int seed) {
        char[] chars = packed.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 14;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Every book created through loadBook, kept unique by name because equals and hashCode compare
     * only the name.
     */
    private final static Set<Group4> books;

    /**
     * Names for which loadBook returns null instead of creating a new book.
     */
    private final static Set<String> ignoredNames;

    /**
     * Look up header by name
     */
    public static Group4 findBook(String name) {
        // Null or empty names never match, so callers get null rather than a scan.
        if (name == null || name.isEmpty()) {
            return null;
        }

        // A linear scan that compares against every form returned by getNames (exact, lowercase,
        // normalized and alias forms); when two books share a form, set iteration order decides
        // which one is returned.
        for (Group4 b : books) {
            if (b.getNames().contains(name)) {
                return b;
            }
        }

        return null;
    }

    /**
     * Find-or-create: an existing book is returned as is, and a new one is made with the protected
     * constructor, so it has no context and counts as root level.
     */
    public static Group4 loadBook(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        Group4 book = findBook(name);
        if (book != null) {
            return book;
        }

        // Ignored names are checked only after the lookup, so a book that is already registered is
        // still returned.
        if (ignoredNames.contains(name)) {
            return null;
        }

        book = new Group4(name);
        books.add(book);
        return book;
    }

    /**
     * Store name
     */
    private final String name;

    /**
     * Null for books made through loadBook; isAvailable and buildReport read it.
     */
    private final Session context;

    /**
     * Leaves title null, so toString uses the name-only format until parseBody sets a title.
     */
    protected Group4(String name) {
        this.name = name;
        root = new NodeTable(this);
        sortedLinks = new TreeSet<>();
        bookmarks = new ArrayList<>();
        styles = new RelationIndex();
        pendingRefs = new HashMap<>();
        names = new HashSet<>();
        context = null;
        searchIndex = new GroupTree(null);
        tags = new MessageList(name);
    }

    /**
     * Starts title non-null, so toString uses the name-and-title format even before parsing.
     */
    public Group4(Session context, String name) {
        pendingRefs = new HashMap<>();
        names = new HashSet<>();
        root = new NodeTable(this);
        sortedLinks = new TreeSet<>();
        bookmarks = new ArrayList<>();
        styles = new RelationIndex();
        this.context = context;
        this.name = name;
        title = "";
        searchIndex = new GroupTree(context);
        tags = new MessageList(name);
    }

    /**
     * Builds a per-session book from a loaded one. Names, bookmarks, aliases, keywords, synonyms,
     * flags and styles are shared by reference, so a change through either book is seen by both.
     * Non-topic entries are shared as well, while topics are rebuilt against this book.
     */
    public Group4(Session context, Group4 source) {
        pendingRefs = new HashMap<>();
        names = new HashSet<>();
        root = new NodeTable(this);
        sortedLinks = new TreeSet<>();
        bookmarks = new ArrayList<>();
        styles = new RelationIndex();
        this.context = context;

        this.name = source.name;
        this.title = source.title;
        this.startPage = source.startPage;
        this.parent = source.parent;
        // A source without a background book becomes the background of the copy, so parseItem and
        // summary lookups can still reach it.
        if (this.parent == null) {
            this.parent = source;              // background = me
        }
        getRoot().copyFrom(source.getRoot()); // Copy root properties.
        this.summary = source.summary;
        this.icon = source.icon;
        this.language = source.language;
        this.aliasMap = source.aliasMap;
        this.keywords = source.keywords;
        this.synonyms = source.synonyms;
        this.flags = source.flags;
        this.names = source.names;
        this.bookmarks = source.bookmarks;
        this.styles = source.getStyles();
        for (ColumnNames entry : source.children) {
            Topic topic = entry.getTopic();
            if (topic == null) {
                this.children.add(entry);
            } else {
                this.children.add(new Topic(context, this, topic));
            }
        }
        this.searchIndex = new GroupTree(context);
        this.tags = new MessageList(name);
    }

    private Map<String, List<ColumnNames>> aliasMap;
    
    public Map<String, List<ColumnNames>> getAliases() {
        // Created on first access; a book copied from one that already had aliases shares that
        // map.
        if (aliasMap == null) {
            aliasMap = new HashMap<>();
        }
        return aliasMap;
    }

    /**
     * Document title
     */
    private String title;

    /**
     * Name of starting page
     */
    private String startPage;

    /**
     * Background book.
     */
    private Group4 parent;
    
    /**
     * Filled from one child node of the document body in parseBody.
     */
    private final HeaderList index = new HeaderList();

    /**
     * Read from the document only when there is no background book; otherwise taken from the
     * background book.
     */
    private Callback summary;

    /**
     * Access to entries by names
     */
    private final Map<String, ColumnNames> entries = new HashMap<>();

    /**
     * Top-level entries
     */
    private final List<ColumnNames> children = new ArrayList<>();

    /**
     * Cached flat list of entries
     */
    private List<ColumnNames> flatChildren;

    /**
     * Icon
     */
    private Icon icon;

    /**
     * Index used for search
     */
    private GroupTree searchIndex;

    /**
     * Language
     */
    private String language;

    /**
     * Keywords of document.
     */
    private Set<String> keywords = new HashSet<>();

    /**
     * Set only as the last step of initialize, so a failure during initialize leaves it false.
     */
    private boolean initialized;

    /**
     * Synonyms groups
     */
    private TagSet synonyms = new TagSet();

    /**
     * A list of messages keyed by the book name and fed by addMessage.
     */
    private MessageList tags = null;

    /**
     * Primary aliases of the enabled registry entries
     */
    private Set<String> flags = new HashSet<>();

    /**
     * NodeData entries grouped by their store name, appended through addNodeAlias.
     */
    private final Map<String, List<NodeData>> pendingRefs;

    /**
     * Collection of used names.
     */
    private Set<String> names;

    /**
     * Holds root properties; parseBook appends each config node to it, and the copy constructor
     * copies it from the source.
     */
    private final NodeTable root;

    /**
     * List of shortcuts
     */
    private final SortedSet<Rule> sortedLinks;

    /**
     * Bookmarks loaded from book
     */
    private List<TreeNode5> bookmarks;

    /**
     * Loaded from the whole book node in parseBook, after the body is parsed.
     */
    private RelationIndex styles;

    /**
     * Reference index built by buildRefIndex on the first getChildren2 call; resetCache and
     * invalidate do not clear it, so it reflects the entries as they were at that first call.
     */
    private Map<Topic, NodeItems> nodeInfo;

    /**
     * Parses the body of the book from its node.
     */
    private void parseBody(String name, Node parent) {
        // The icon is read first, then the title is set to the body text passed in.
        setIcon(parent.getAttrValue(strings[56]));

        title = name;
        // Clearing first means a second parse of the same book (a duplicate name in parseBook)
        // replaces the earlier entries instead of adding to them.
        clearEntries();
        index.addParsed(parent.getNode(strings[40]));

        // Top-level nodes are parsed with no parent topic; unknown or failed nodes come back null
        // and are skipped.
        for (Node child : parent.getChildNodes()) {
            ColumnNames entry = parseChild(null, child);
            if (entry != null) {
                children.add(entry);
            }
        }
    }

    private void setIcon(String attr) {
        // A missing attribute keeps the current icon.
        if (attr == null || attr.isEmpty()) {
            return;
        }

        // Any loading failure is swallowed, so the icon stays as it was before.
        try {
            icon = Messages2.loadIcon(attr);
        } catch (Exception e) {
            // do-nothing
        }
    }

    /** Drops what is worked out from the entries: the flat list and the entries' visible children. */
    public void resetCache() {
        // Dropping the flat list makes refreshNames rebuild it at once through getFlatChildren
        // before it refreshes each entry.
        flatChildren = null;
        refreshNames();
    }

    private void clearEntries() {
        // The name map, the tree and the cached flat list are all cleared together so they stay
        // consistent.
        entries.clear();
        children.clear();
        flatChildren = null;
    }

    @Override
    public String toString() {
        // Which format is used depends only on whether a title has been set.
        if (title == null) {
            return Messages2.format(strings[42], getName());
        }
        return Messages2.format(strings[65], getName(), title);
    }

    /**
     * Returns title of header.
     */
    public String getTitle() {
        return title;
    }

    public Collection<String> getNames() {
        // Computed once, the first time it is called while the set is empty. Later alias changes
        // are not picked up, and books copied from this one share the same set.
        if (names.isEmpty()) {
            names.add(name);
            // For a name "Guide", the set gets "Guide", "guide" and the normalized form, and then
            // the same three forms for every alias that resolves (ignoring case) to "Guide".
            names.add(name.toLowerCase());
            names.add(Messages2.normalize(name));
            for (String alt : EntryFilter.aliasNames()) {
                if (EntryFilter.resolveAlias(alt).equalsIgnoreCase(name)) {
                    names.add(alt);
                    names.add(alt.toLowerCase());
                    names.add(Messages2.normalize(alt));
                }
            }
        }
        return names;
    }

    /**
     * Cache name to entry
     */
    public void putEntry(String name, ColumnNames entry) {
        // Replaces any entry already stored under the same name; the tree of children is not
        // touched.
        entries.put(name, entry);
    }

    /**
     * Removes only the name mapping; callers detach the entry from the tree themselves.
     */
    protected void removeEntry(String name) {
        if (name == null) {
            return;
        }
        entries.remove(name);
    }

    /**
     * Returns entry from cache by name
     */
    public ColumnNames getEntry(String name) {
        if (name == null) {
            return null;
        }
        return entries.get(name);
    }

    public ColumnNames getOrCreateEntry(String name) {
        // An existing entry is returned whatever its kind. A new one is a Control topic that is
        // registered by name but not attached to the tree.
        ColumnNames entry = entries.get(name);
        if (entry != null) {
            return entry;
        }

        entry = new Topic(this, name, ItemKind.Control);
        entries.put(name, entry);
        return entry;
    }

    public ColumnNames getEntryOfKind(String name, ItemKind kind) {
        ColumnNames entry = getOrCreateEntry(name);
        if (entry != null) {
            // The kind is overwritten even when the entry already existed, so the last parse of a
            // name decides its kind.
            entry.setKind(kind);
        }
        return entry;
    }

    /**
     * Open collection
     */
    public static Group4 openFile(File file, GraphicsConfiguration graphics) {
        // The file name labels every error dialog.
        String display = file.getName();

        try {
            // Open stream and read
            InputStream stream = new SecureFile(file).openInputStream(graphics);
            Node node = AltFormatReader.read(display, stream);
            Group4 book = parseBook(node, file);
            if (book == null) {
                return null;
            }

            return book;

        } catch (IOException ioe) {
            Dialogs.showException(graphics, display, ioe);
            return null;
        } catch (AppException ae) {
            Dialogs.showException(graphics, display, ae);
            return null;
        } catch (ParseException2 pe) {
            Dialogs.showParseError(graphics, display, pe);
            return null;
        } catch (Exception e) {
            Dialogs.showException(graphics, display, e);
            return null;
        }
    }

    /**
     * Load properties from config
     */
    private void loadProperties() {
        // Errors while reading or applying properties are only logged, so a bad config never stops
        // the book from loading.
        try {
            // Connect properties to book
            Properties props = Messages2.loadProperties();
            for (String key : props.stringPropertyNames()) {
                // The key is split with a regular expression taken from the table; the split parts
                // choose the target.
                String[] path = key.split(strings[46]); // regex!
                if (path.length <= 0) {
                    continue;
                }

                // Check key is name or alias of current book
                if (!getNames().contains(key)) {
                    continue;
                }

                setProperty(path, props.getProperty(key));
            }

        } catch (Exception e) {
            Log.record(e);
        }
    }

    private void setProperty(String[] path, String value) {
        // A key with one part sets the start page; a longer key walks the entries from its second
        // part on and sets the alias on the topic it finds, if any.
        if (path.length == 1) {
            startPage = value;
        } else {
            Topic child = findChildPath(path, 1, getEntries());
            if (child != null) {
                child.setAlias(value);
            }
        }
    }

    private Topic findChildPath(String[] path, int pos, List<ColumnNames> children) {
        // Running past the end of the path yields null.
        if (path.length <= pos) {
            return null;
        }

        String name = path[pos];
        // Names are compared ignoring case, and non-topic entries are skipped. The first matching
        // sibling decides, with no backtracking, so for ["book","a","b"] only the first "a" is
        // searched for "b".
        for (ColumnNames child : children) {
            if (child.getTopic() == null) {
                continue;
            }

            if (child.getName().equalsIgnoreCase(name)) {
                if (path.length - 1 == pos) {
                    return child.getTopic();
                }

                // find in children of entry.
                return findChildPath(path, pos + 1, child.getChildren());
            }
        }
        return null;
    }

    /**
     * Parse header from xml node.
     *
     * @param book    Group4 data
     * @param bookF   header file
     */
    public static Group4 parseBook(Node book, File bookF) throws ArchiveOpenException {
        // The order of steps below matters: the book must be registered before its bookmarks and
        // body are read, and the entries must exist before styles, the search index, finishNodes,
        // the rule and initialize run. Any exception is logged and rethrown as
        // ArchiveOpenException, and its cause is not attached.
        try {
            // Find header node
            Node docfile = book.getNode(strings[35]);
            // Without the header node, no book is produced.
            if (docfile == null) {
                return null;
            }

            // Read collection parameters
            String name = docfile.getAttr(strings[66], (String) null);
            if (name == null) {
                // When the first name attribute is absent, a second attribute is read with a
                // default taken from the table.
                name = docfile.getAttr("", strings[2]);
            }
            if (name == null) {
                return null;
            }

            // A resolved alias replaces the name, so books are registered under their target name.
            String alias = EntryFilter.resolveAlias(name);
            if (alias != null) {
                name = alias;
            }
            
            // A duplicate name is only logged. loadBook then returns the existing book, and its
            // body is parsed again into it.
            if (findBook(name) != null) {
                MessageLog.logFormatted(LogLevel.INFO, strings[59], name, bookF.getAbsolutePath());
            }

            String filter = docfile.getAttrValue(strings[50]);
            // A book gated by a disabled feature is dropped before it is registered.
            if (filter != null && !FeatureFlags.isEnabled(filter)) {
                return null;
            }

            Group4 result = loadBook(name);
            if (result == null) {
                return null;
            }

            // Bookmarks are read here, before the base check below, so they remain on the
            // registered book even when parsing stops at that check.
            result.loadBookmarks(docfile.getNode(strings[68]));

            for (Node h : book.getElementsByName(strings[33])) {
                putBook(h.getValue(), result);
            }
            String body = docfile.getValue();

            String use = docfile.getAttr(strings[45], (String) null);
            // The base name must match exactly; a missing attribute also rejects the book after a
            // one-time warning.
            if (use == null || !use.equals(StoreFacade.getBaseName())) {
                Dialogs.warnOnce(Messages2.text(strings[53]), name + strings[10] + use);
                return null;
            }

            // Read flags
            result.flags = parseFlags(docfile);

            // Apply background book
            if (docfile.hasAttr(strings[30])) {
                String background = docfile.getAttrValue(strings[30]);
                // The background book is created if it is not known yet; a null result, for an
                // ignored name, aborts with a warning.
                result.parent = loadBook(background);
                if (result.parent == null) {
                    Dialogs.warnOnce(Messages2.text(strings[55]), background);
                    return null;
                }

            }

            // Read config
            for (Node config : docfile.getElementsByName("")) {
                result.getRoot().addAll(config);
            }
            // Only a book without a background book reads its own summary; otherwise it inherits
            // the background book's.
            if (result.parent == null) {
                result.summary = Callback.fromNode(docfile.getNode(strings[21]));
            } else {
                result.summary = result.parent.summary;
            }

            // Load defaults
            loadDefaults(name, book.getNode(strings[8]));

            // Load body
            result.parseBody(body, docfile);

            // Load links
            loadLinks(name, book.getNode(strings[38]));
            
            // Load properties from properties
            result.loadProperties();

            // Finish init
            result.getStyles().loadRelations(book);
            result.getSearchIndex().addAll(book);
            result.finishNodes();

            EntryFilter.applyRule(result);

            result.initialize();

            EntryFilter.prepare(result, new Preparer(result));

            return result;

        } catch (Exception e) {
            Log.record(e);
            throw new ArchiveOpenException(strings[12]);
        }
    }

    /**
     * If the first attribute is present, the result is either every registry entry's primary alias
     * or an empty set, depending on a boolean attribute. Otherwise a listed set of keys is used.
     * Unknown keys are skipped and duplicates collapse in the set.
     */
    private static Set<String> parseFlags(Node docfile) {
        Set<String> result = new HashSet<String>();
        if (docfile.hasAttr(strings[14])) {
            // Use all configurations

            if (docfile.getBoolAttrOr(strings[63], false)) {
                for (ResourceKey entry : Registry.getEntries()) {
                    result.add(entry.getPrimaryAlias());
                }
            }
            return result;
        }

        String start = docfile.getAttrValue(strings[6]);
        if (start == null) {
            return result;
        }

        for (String key : StringSplitter.split(start)) {
            ResourceKey entry = Registry.findEntry(key);
            if (entry != null) {
                result.add(entry.getPrimaryAlias());
            }
        }
        return result;
    }

    private static void putBook(String href, Group4 book) {
    }


    public NodeTable getRoot() {
        return root;
    }

    private static void loadDefaults(String name, Node defaults) {
        // No defaults node means nothing to register.
        if (defaults == null) {
            return;
        }

        // Override book name
        if (defaults.hasAttr(strings[30])) {
            // Overrides only the local name used for the registrations below.
            name = defaults.getAttrValue(strings[30]);
        }

        for (Node node : defaults.getElementsByName(strings[72])) {
            // Each configured element is registered through SeeTag under the chosen book name.
            SeeTag.fromConfig(name, node);
        }
    }

    private static void loadLinks(String name, Node node) {
        // No links node means nothing to load.
        if (node == null) {
            return;
        }

        // Override book name
        if (node.hasAttr(strings[18])) {
            name = node.getAttrValue(strings[30]);
        }

        // Each child is looked up first inside the named book, then globally; a miss is logged
        // once per alias. Failures are caught per child, so one bad link does not stop the rest.
        Catalog2 registry = StoreFacade.getDefaultRegistry();
        for (Node child : node.getElementsByName(strings[61])) {
            try {
                // Search store entry
                String alias = child.getAttrValue(strings[66]);
                if (alias == null) {
                    continue;
                }

                Item2 entry = registry.findNested(name, alias);
                if (entry == null) {
                    entry = registry.lookup(alias);
                }

                if (entry == null) {
                    // Link not loaded.
                    MessageLog.logUniqueSeen(alias);
                } else if (entry instanceof SeeTag) {
                    loadRef(name, child, entry);
                } else {
                    // Non-SeeTag entries are converted first; the conversion may return null for
                    // kinds it does not accept.
                    entry = toSeeTag(entry);
                    loadRef(name, child, entry);
                }
            } catch (Exception e) {
                Log.record(e);
            }
        }
    }

    private static SeeTag toSeeTag(Assignment entry) {
        // Item links, node data and anything other than a topic are logged and rejected.
        if (entry instanceof ItemLink) {
            Log.record(strings[1], entry);
            return null;
        }
        if (entry instanceof NodeData) {
            Log.record(strings[25], entry);
            return null;
        }

        if (!(entry instanceof Topic)) {
            Log.record(strings[70], entry);
            return null;
        }

        Topic topic = (Topic) entry;
        // The reference takes the topic's store name, name and description.
        SeeTag ref = SeeTag.create(topic.getStoreName(), topic.getName());
        ref.setDescription(topic.getDescription());

        // For an enabled topic, each child that converts is nested under the reference, and
        // children that do not convert are skipped.
        if (topic.isEnabled()) {
            // Scan children and filter links only
            for (ColumnNames item : topic.getChildren()) {
                SeeTag refTopic = toSeeTag((Assignment) item);
                if (refTopic == null) {
                    continue;
                }

                ref.addChild(refTopic);
            }

            return ref;
        }

        // A topic that is not enabled gets a link to the new reference attached under it in its
        // own book, and the reference is returned without children.
        Group4 header = topic.getGroup();

        header.addChild(topic, new ItemLink(header, null, ref)); 
        return ref;
    }

    private static void loadRef(String bookName, Node child, Item2 entry) {
        Catalog2 registry = StoreFacade.getDefaultRegistry();

        // Read parent
        String parentName = child.getAttrValue(strings[3]);
        if (parentName == null) {
            // Alt parent name
            parentName = child.getAttrValue(strings[48]);
        }

        String childName = child.getAttrValue(strings[73]);
        String me = child.getAttrValue(strings[58]);

        Item2 parent = null;
        // Parent lookup mirrors loadLinks: nested in the book first, then global; an unknown
        // parent is logged and the link is skipped.
        if (parentName != null) {
            parent = registry.findNested(bookName, parentName);
            if (parent == null) {
                parent = registry.lookup(parentName);
            }

            if (parent == null) {
                MessageLog.logUniqueSeen(parentName);
                return;
            }
        }

        // Check entry is simple
        Item2 me2 = null;
        // Only SeeTag entries are placed; others are logged together with the book name.
        if (entry instanceof SeeTag) {
            me2 = entry;
        }
        if (me2 == null) {
            MessageLog.logPair(bookName, entry.getName());
            return;
        }

        NullCheck.assertNotNull(parent);
        List<Item2> children = parent.getChildren2();
        // An existing child named by the child attribute is linked first, then one named by the
        // self attribute. Only when neither matches is the entry inserted as the parent's first
        // child.
        if (matchChild(me2, childName, children)) {
            return;
        }
        if (matchChild(me2, me, children)) {
            return;
        }

        parent.insertChild(0, me2);
    }

    /**
     * Names are compared exactly, so a null name matches nothing. The first match is linked to the
     * reference through the registry, and true tells the caller not to insert.
     */
    private static boolean matchChild(Item2 me, String childName, List<Item2> children) {
        Catalog2 reg = StoreFacade.getDefaultRegistry();

        // Move this ref to current location
        for (Item2 child : children) {
            if (child.getName().equals(childName)) {
                reg.link(child, me);
                return true;
            }
        }

        return false;
    }

    /** Works out the weights and the levels of the entries again. */
    void recalculate() {
        // Recomputes each top-level weight with the same arguments that arrangeChildren uses, then
        // rearranges.
        for (ColumnNames child : getEntries()) {
            child.computeWeight(0, 0, 1);
        }
        arrangeChildren();
    }

    /**
     * Gives mandatory entries a height relative to the highest priority: with priorities 3, 5 and
     * 1, the maximum is 5 and the heights become -2, 0 and -4. The maximum starts at 0, so when
     * every priority is negative the heights stay at or below their own value. Optional entries
     * are skipped throughout.
     */
    void arrangeChildren() {

        // Set level of mandatory children relative to the highest priority
        try {
            int priority = 0;
            for (ColumnNames child : getEntries()) {
                if (child.isOptional()) {
                    continue;
                }

                priority = Math.max(priority, child.getPriority().value());
            }

            for (ColumnNames child : getEntries()) {
                if (child.isOptional()) {
                    continue;
                }

                child.setHeight(child.getPriority().value() - priority);
            }
        } catch (Exception e) {
            Log.record(e);
        }

        // Compute weight
        int weight = 0;
        for (ColumnNames child : getEntries()) {
            if (child.isOptional()) {
                continue;
            }

            weight += child.getPriority().value();
        }

        for (ColumnNames child : getEntries()) {
            if (child.isOptional()) {
                continue;
            }

            child.computeWeight(0.0, 0.0, 1);
        }

    }

    /**
     * Returns null on any failure. The entry may already have been registered by name before the
     * failure, but it is then not attached to a parent.
     */
    private Topic parseTopic(Topic parent, Node node, ItemKind kind) {
        try {
            // Read child parameters.
            String name = node.getAttr(strings[24], (String) null);
            if (name == null) {
                name = node.getAttr(strings[60], (String) null);
            }

            if (name == null) {
                String suffix = node.getAttr("", strings[52]);
                String topicName;
                if (parent == null) {
                    topicName = suffix;
                } else {
                    topicName = parent.getName() + "" + suffix;
                }
                name = topicName;
            }

            // Reuses any existing entry with this name and resets its kind; if that entry is not a
            // Topic, the cast fails and the topic is dropped via the catch.
            Topic child = (Topic) getEntryOfKind(name, kind);
            child.setTitleAndParent(node.getValue(), parent);

            // load commands and aliases for entry.
            parseAttributes(node, child);

            // Load child filters
            for (Node filterNode : node.getElementsByName(strings[32])) {
                TopicFilter filter = TopicFilter.of(child, filterNode);
                child.addFilter(filter);
            }

            // Child nodes are parsed recursively with this topic as parent; unknown tags come back
            // null and are skipped.
            for (Node childNode : node.getChildNodes()) {
                // Parse child tag
                ColumnNames sub = parseChild(child, childNode);
                if (sub == null) {
                    continue;
                }

                addChild(child, sub);
            }

            return child;

        } catch (Exception e) {
            Log.record(e);
            return null;
        }
    }

    private void loadTopicLink(Topic parent, String alias) {
        // A missing attribute leaves the topic's query unchanged.
        if (alias == null) {
            return;
        }

        Catalog2 registry = StoreFacade.getDefaultRegistry();
        Item2 link = registry.lookup(alias);
        if (link == null) {
            MessageLog.logUniqueSeen(alias);
        } else {
            link.setTopic(parent);
        }

        // The query is set even when the lookup failed, so the topic's query then becomes null.
        parent.setQuery(link);
    }

    private void parseAttributes(Node from, Topic to) {
        // Visibility and priority change only when their trigger attribute is present; height,
        // weight, style, optional and the other fields are always overwritten, using the defaults
        // when absent.
        if (from.hasAttr(strings[51])) {
            to.setVisible(from.getBoolAttr(strings[4]));
        }

        if (from.hasAttr(strings[64])) {
            to.setPriority(Priority.of(from.getIntAttr(strings[29], 1)));
        }

        to.setHeight(from.getIntAttr(strings[67], 0));

        to.setStyleRef(new StyleRef(from.getAttr(strings[5], (String) null)));
        to.setWeight(from.getIntAttr(strings[9], 0));
        to.setOptional(from.getBoolAttr(""));

        Node context = from.getNode(strings[20]);
        if (context != null) {
            // Each element under the context node adds its text as an item.
            for (Node entry : context.getElementsByName(strings[66])) {
                String alias = entry.getValue();
                to.addItem(alias);
            }
        }
        loadTopicLink(to, from.getAttrValue(strings[74]));
        parseRules(to, from);
        parseRef(to, from.getNode(strings[49]));

        Node text = from.getNode(strings[44]);
        if (text != null) {
            to.label = text.getValue();
        }

        text = from.getNode(strings[41]);
        if (text != null) {
            to.setDescription(text.getValue());
        }


        // Command shortcuts are read from each commands element and then from the node itself.
        for (Node commands : from.getElementsByName(strings[57])) {
            parseCommand(to, commands);
        }
        parseCommand(to, from);
    }

    /**
     * The first form found wins: the short-hand selector, then a boolean attribute meaning
     * match-anything, then a rules node under one of two tags, parsed as a term tree or else taken
     * as plain text.
     */
    private void parseRules(Topic parent, Node from) {
        // For short-hand syntax
        Selector r = Selector.parse(from);
        if (r != null) {
            parent.setGroup(ChainList.fromNode(r.toTerms()));
            return;
        }

        // For back compatibility
        if (from.getBoolAttr("")) {
            parent.setGroup(ChainList.fromString(Wildcards.any()));
            return;
        }

        Node rules = from.getNode(strings[34]);
        if (rules == null) {
            rules = from.getNode(strings[19]);
        }
        if (rules == null) {
            // With none of these forms, the topic's group is left as it was.
            return;
        }

        // for greater complexity.
        Term ast = Term.parseList(rules);
        if (ast != null) {
            parent.setGroup(ChainList.fromNode(ast));
            return;
        }

        // Load from string.
        parent.setGroup(ChainList.fromString(rules.getValue()));
    }

    /**
     * A restriction is stored as a parsed term tree when possible, otherwise as the node's text.
     */
    private void parseRef(Topic parent, Node node) {
        if (node == null) {
            return;
        }

        Term ast = Term.parseList(node);
        if (ast != null) {
            parent.setRestriction(new Callback(ast)); // Store ref to node
            return;
        }

        parent.setRestriction(new Callback(node.getValue()));
    }

    private void parseCommand(Topic parent, Node from) {
        if (from == null) {
            return;
        }

        // Each shortcut value is split on commas. Every rule is added both to the book-wide sorted
        // set, where rules equal by ordering collapse, and to the topic.
        for (Node shortcut : from.getElementsByName(strings[36])) {
            for (String item : StringSplitter.split(shortcut.getValue(), ',')) {
                Rule command = Rule.of(item);
                sortedLinks.add(command);
                parent.onEvent(command);
            }
        }
    }

    /**
     * Builds a link to a registry item. A missing store name is logged as an error, a missing item
     * returns null without logging, and the link is not registered in the name map.
     */
    private ColumnNames parseStoreItem(Node child) {
        // Name of store
        String entryName = child.getAttr("", (String) null);
        if (entryName == null) {
            entryName = child.getAttr(strings[66], (String) null);
        }

        if (entryName == null) {
            // Alert invalid child
            MessageLog.logText(LogLevel.ERROR, child);
            return null;
        }

        // Find item in store
        String name = child.getAttrValue(strings[39]);
        // The display name comes from one attribute, then another; when both are absent or empty,
        // a prefix from the table is joined to the store name.
        if (name == null) {
            name = child.getAttrValue(strings[26]);
        }
        if (name == null || name.isEmpty()) {
            name = strings[11] + entryName;
        }

        String alias = child.getValue();

        Catalog2 registry = StoreFacade.getDefaultRegistry();
        try {
            Item2 item = null;
            // With a context attribute, the item is searched inside that context first, then
            // globally.
            if (child.hasAttr(strings[30])) {
                String context = child.getAttrValue(strings[30]);
                item = registry.findNested(context, entryName);
            }

            if (item == null) {
                item = registry.lookup(entryName);
            }

            if (item == null) {
                return null;
            }
            
            // Create node item
            ItemLink entry = new ItemLink(this, name, item);
            entry.setValue(alias);
            return entry;

        } catch (Exception e) {
            Log.record(e);
            return null;
        }
    }

    /**
     * Resolves the name in the background book, which creates a Control topic there if the name is
     * missing. Without a background book, the call fails and parseChild logs it and returns null.
     */
    private ColumnNames parseItem(Topic parent, Node child) {
        String name = child.getAttr("", (String) null);
        if (name == null) {
            name = child.getAttr(strings[66], (String) null);
        }
        if (name == null) {
            MessageLog.logObject(LogLevel.ERROR, child);
            return null;
        }

        String uid = child.getAttrValue(strings[13]);
        if (uid == null) {
            uid = child.getAttrValue(strings[31]);
        }

        ColumnNames s = this.parent.getOrCreateEntry(name);
        if (s == null) {
            MessageLog.logFrom(this.parent, name);
            return null;
        }

        // A store link in the background book becomes a new link in this book to the same item; a
        // link without an item is dropped.
        if (s instanceof ItemLink) {
            ItemLink entry = (ItemLink) s;
            if (entry.getItem() == null) {
                return null;
            }

            // Create link to same store.
            return new ItemLink(this, s.getName(), entry.getItem());
        }

        // For text node
        // Create text node from existing node
        TextEntry entry = new TextEntry(uid, s);
        putEntry(uid, entry);

        // Set value of node
        entry.setTitleAndParent(child.getValue(), parent);
        return entry;
    }

    private ColumnNames parseMember(Topic parent, Node child) {
        // Name of store
        String entry = child.getAttr("", (String) null);
        if (entry == null) {
            entry = child.getAttr(strings[66], (String) null);
        }

        if (entry == null) {
            // Alert invalid child
            MessageLog.logText(LogLevel.ERROR, child);
            return null;
        }

        // Member nodes need only a store name; the rest is left to NodeData.
        return NodeData.of(this, entry);
    }

    /**
     * Parses a child node according to its tag name.
     */
    private ColumnNames parseChild(Topic parent, Node child) {
        try {
            // Tags are compared in lower case, so their case in the document does not matter. Two
            // different tags both produce store items, and unknown tags yield null.
            String tag = child.getTagName().toLowerCase();
            if (tag.equals(strings[75])) {
                return parseTopic(parent, child, ItemKind.Control);
            }
            if (tag.equals(strings[16])) {
                return parseTopic(parent, child, ItemKind.Question);
            }
            if (tag.equals(strings[43])) {
                return parseTopic(parent, child, ItemKind.See);
            }
            if (tag.equals(strings[47])) {
                return parseStoreItem(child);
            }
            if (tag.equals(strings[69])) {
                return parseStoreItem(child);
            }
            if (tag.equals(strings[22])) {
                return parseMember(parent, child);
            }
            if (tag.equals(strings[71])) {
                return parseItem(parent, child);
            }
            return null;
        } catch (Exception e) {
            Log.record(e);
            return null;
        }
    }

    /**
     * Returns entry of document
     */
    public Callback getSummary() {
        return summary;
    }

    /**
     * Returns name of header
     */
    public String getName() {
        return name;
    }

    /**
     * Returns child entries
     */
    public List<ColumnNames> getEntries() {
        // Returns the live top-level list, which callers such as getFlatChildren and removeChild
        // iterate and change.
        return children;
    }

    /**
     * Returns flat list of child
     */
    public List<ColumnNames> getFlatChildren() {
        // Rebuilt on demand after addChild, reload, invalidate, clearEntries or resetCache drop
        // it.
        if (flatChildren == null) {
            List<ColumnNames> list = new ArrayList<ColumnNames>();

            // Scan and add children
            for (ColumnNames child : getEntries()) {
                collectFlat(list, child);
            }
            flatChildren = list;
        }

        return flatChildren;
    }

    private void collectFlat(List<ColumnNames> list, ColumnNames entry) {
        Checks.requireNonNull(strings[54], list);

        // An entry that is not expandable, movable or dirty is left out together with its whole
        // subtree, even descendants that would qualify.
        if (entry.isExpandable() || entry.isMovable() || entry.isDirty()) {
            list.add(entry);

            for (ColumnNames entry2 : entry.getChildren()) {
                collectFlat(list, entry2);
            }
        }
    }

    /**
     * Returns list of matching children.
     */
    List<ColumnNames> collectElements(boolean activeLink, boolean externLink, boolean teamLink) {
        // With flags (true, false, false), the result holds every expandable topic whose ancestors
        // are all expandable topics, in depth-first order.
        List<ColumnNames> list = new ArrayList<>();
        for (ColumnNames child : getEntries()) {
            collectOpen(list, child, activeLink, externLink, teamLink);
        }

        return list;
    }

    private void collectOpen(List<ColumnNames> list, ColumnNames entry, boolean activeLink,
            boolean externLink, boolean teamLink) {
        // A rejected entry prunes its subtree, just as in collectFlat.
        if (!matchesFilter(entry, activeLink, externLink, teamLink)) {
            return;
        }

        list.add(entry);

        for (ColumnNames entry2 : entry.getChildren()) {
            collectOpen(list, entry2, activeLink, externLink, teamLink);
        }
    }

    private boolean matchesFilter(ColumnNames entry, boolean activeLink, boolean externLink, boolean teamLink) {
        // Topics pass on the active or extern flags; store links pass only with the team flag and
        // a SeeTag item; everything else is rejected.
        Topic topic = entry.getTopic();
        if (topic != null) {
            if (activeLink && topic.isExpandable()) {
                return true;
            }
            if (externLink && topic.isMovable()) {
                return true;
            }
            return false;
        }

        if (entry instanceof ItemLink) {
            Item2 item = ((ItemLink) entry).getItem();
            if (teamLink && item instanceof SeeTag) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Mark entries that used in selectors
     */
    public void markUsed(BitSet selected) {
        // Sets a bit for the id of every registry item reached through this book's entries,
        // including items nested under them.
        for (ColumnNames child : getEntries()) {
            markNode(selected, child);
        }
    }

    private void markNode(BitSet selected, ColumnNames e) {
        // Non-topic entries count as Control and are only recursed into. Link kinds mark their
        // item's tree, and reference kinds recurse through the entry's topic instead.
        switch (e instanceof Topic ? ((Topic) e).getKind2() : ItemKind.Control) {
            case Control:
            case Question:
            case See:
                break;

            case ControlLink:
                Item2 item = ((ItemLink) e).getItem();
                if (item != null) {
                    markRef(selected, item);
                }
                break;

            case Reference:
            case VRerefence:
                e = e.getTopic();
                break;
        }

        for (ColumnNames child : e.getChildren()) {
            markNode(selected, child);
        }
    }

    private void markRef(BitSet selected, Item2 item) {
        // Exact class checks: a lazy node is resolved first and skipped if it resolves to nothing,
        // and any other subclass is logged rather than marked. Children are always walked.
        Class<?> cls = item.getClass();
        if (cls == Item2.class) {
            selected.set(item.getId());
        } else if (cls == SeeTag.class) {
            selected.set(((SeeTag) item).getId());
        } else if (cls == LazyNode.class) {
            Item2 target = ((LazyNode) item).resolve();
            if (target != null) {
                selected.set(target.getId());
            }
        } else {
            Log.record(strings[27], cls);
        }

        for (Item2 child : item.getChildren2()) {
            markRef(selected, child);
        }
    }

    public String getStartPage() {
        return startPage;
    }

    /**
     * Get icon.
     */
    public Icon getIcon() {
        return icon;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class matching keeps instances of subclasses from equalling a Group4 with the same
        // name.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Group4 app = (Group4) o;
        return name.equals(app.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Compare headers by name
     */
    @Override
    public int compareTo(Group4 o) {
        return name.compareTo(o.name);
    }

    /**
     * get stores
     */
    public static Collection<Group4> getAllBooks() {
        // Returns the live registry set.
        return books;
    }

    /**
     * get search index
     */
    public GroupTree getSearchIndex() {
        return searchIndex;
    }

    List<Item2> getChildren2(Topic node) {
        // The index is built on first use and kept afterwards.
        if (nodeInfo == null) {
            buildRefIndex();
        }

        NodeItems items = nodeInfo.get(node);
        if (items == null) {
            return Collections.emptyList();
        }
        return items.getItems();
    }

    /**
     * Counts direct and nested references to each item across all top-level expandable or movable
     * topics, then keeps for each topic only items (or their descendants) referenced at least once
     * directly and more than once in total. An item linked in two topics (2+0) stays; an item
     * linked once and nested once under another link (1+1) stays; an item only nested twice (0+2)
     * is dropped.
     */
    private void buildRefIndex() {
        Map<Item2, Counter> map = new HashMap<>();
        nodeInfo = new HashMap<Topic, NodeItems>();

        for (ColumnNames node : getEntries()) {
            if (node.isExpandable() || node.isMovable()) {
                // The cast assumes that expandable or movable top-level entries are topics.
                indexNode(map, (Topic) node);
            }
        }

        // Keep only items which are referenced more than once.
        for (Topic node : nodeInfo.keySet()) {
            NodeItems info = nodeInfo.get(node);

            // Copy items from info and then filter them
            List<Item2> items = info.getItems();
            List<Item2> out = new ArrayList<Item2>();
            for (Item2 item : items) {
                collectRefs(map, out, item);
            }

            info.clearItems();
            info.addItems(out);
        }
    }

    private void collectRefs(Map<Item2, Counter> counters, List<Item2> list, Item2 item) {
        Counter info = counterOf(counters, item);

        if (info.directRefs > 0) {
            int cnt = info.directRefs;
            cnt += info.nestedRefs;
            if (cnt > 1) {
                list.add(item);
            }
        }

        for (Item2 child : item.getChildren2()) {
            collectRefs(counters, list, child);
        }
    }

    private void indexNode(Map<Item2, Counter> map, Topic node) {
        // The container's info already exists because each topic is stored before its child topics
        // are visited.
        Topic container = (Topic) node.getParent();

        if (container != null) {
            NodeItems info = nodeInfo.get(container);
            info.addChildNode(node);
        }

        nodeInfo.put(node, new NodeItems(node, container));

        for (ColumnNames entry : node.getChildren()) {
            if (entry.getTopic() != null) {
                indexNode(map, entry.getTopic());
                continue;
            }

            if (entry instanceof ItemLink) {
                Item2 item = ((ItemLink) entry).getItem();
                if (item == null) {
                    continue;
                }

                indexRef(map, node, item);
            }
        }
    }

    private void indexRef(Map<Item2, Counter> map, Topic node, Item2 item) {
        NodeItems info = nodeInfo.get(node);
        info.addItem(item);

        Counter counter = counterOf(map, item);
        // A direct link counts once for the item itself; every descendant then counts as nested.
        counter.directRefs++;

        indexChildren(map, item);
    }

    private void indexChildren(Map<Item2, Counter> map, Item2 item) {
        for (Item2 child : item.getChildren2()) {
            Counter counter = counterOf(map, child);
            // Descendants are counted once per path, so an item under two linked parents gets two
            // nested references.
            counter.nestedRefs++;

            indexChildren(map, child);
        }
    }

    private Counter counterOf(Map<Item2, Counter> map, Item2 item) {
        Counter counter = map.get(item);
        if (counter == null) {
            counter = new Counter();
            map.put(item, counter);
        }
        return counter;
    }

    /**
     * Per-item reference counts, used only during buildRefIndex.
     */
    private static class Counter {

        private int nestedRefs;

        private int directRefs;
    }

    boolean isAvailable() {
        // An offline session makes every book unavailable; otherwise the session's source filter
        // decides.
        if (context.isOffline()) {
            return false;
        }

        return context.getSourceFilter().isAvailable(this);
    }

    /**
     * Computes the average cost of the entries, ignoring skipped ones.
     */
    public double average(RuleEvaluator model, Person scope) {
        double avg = 0;
        int n = 0;

        for (ColumnNames entry : getEntries()) {
            double cost = entry.cost(model, scope);
            if (cost != -2) {
                if (cost >= 0) {
                    avg += cost;
                }
                n++;
            }
        }

        if (n == 0) {
            return 0f;
        }

        return avg / n;
    }

    /**
     * Report selection for scope
     */
    public CellResult buildReport(RuleEvaluator model, Person scope) {
        // Must not be called on a root-level book, which has no session.
        Checks.requireFalse(strings[7], isRootLevel());

        if (scope == null || scope == Person.UNKNOWN) {
            return CellResult.EMPTY;
        }

        RatingTracker selection = new RatingTracker(context);
        // Fixed entries are skipped; the first result that reports done is returned at once, and
        // otherwise every result is recorded and the snapshot is returned.
        for (ColumnNames entry : getEntries()) {
            if (entry.isFixed()) {
                continue;
            }

            CellResult next = entry.findMatch(model, scope);
            if (next.isDone()) {
                return next;
            }

            // Evaluate profile
            selection.record(entry, next);
        }

        return selection.snapshot();
    }

    public void removeChild(String name) {
        if (name == null) {
            return;
        }

        // Detach from parent
        ColumnNames i = entries.get(name);
        if (i == null) {
            // Not connected
            MessageLog.logUnsupported(name);
            return;
        }
        detachNode(i);

        // Remove nodes which link removed.
        List<NodeData> list = new ArrayList<>();
        for (ColumnNames item : entries.values()) {
            if (!(item instanceof NodeData)) {
                continue;
            }
            NodeData ref = (NodeData) item;
            if (entries.containsKey(ref.getStoreName())) {
                continue;
            }

            list.add(ref);
        }
        for (NodeData item : list) {
            detachNode(item);
        }
    }

    private void detachNode(ColumnNames e) {
        // Collects every registered entry whose parent chain reaches the target, the target
        // included. Entries that are not in the name map are removed only as children of removed
        // nodes.
        List<ColumnNames> children = new ArrayList<>();
        for (ColumnNames n : entries.values()) {
            if (isAncestorOf(n, e)) {
                children.add(n);
            }

        }

        // Remove the entry and everything below it
        for (ColumnNames node : children) {
            removeEntry(node.getName());

            ColumnNames parent = node.getParent();
            // Entries without a parent are top-level, so they are taken out of the children list
            // itself.
            if (parent == null) {
                this.children.remove(node);
            } else {
                node.getParent().removeChild(node);
            }
        }

        // Check that we have links to anchor
        children.clear();
        for (ColumnNames child : this.children) {
            child.collectLinks(children);
        }

        for (ColumnNames anchor : children) {
            // Remove entry
            removeEntry(anchor.getName());

            ColumnNames parent = anchor.getParent();
            if (parent == null) {
                this.children.remove(anchor);
            } else {
                anchor.getParent().removeChild(anchor);
            }
        }
    }

    /**
     * True when the second argument is the first itself or is reached by following getParent from
     * it.
     */
    private boolean isAncestorOf(ColumnNames node, ColumnNames parent) {
        ColumnNames cur = node;
        while (cur != null) {
            if (cur == parent) {
                return true;
            }
            cur = cur.getParent();
        }
        return false;
    }

    public void addKeyword(String key) {
        keywords.add(key);
    }

    String uniqueName(String name) {
        ColumnNames old = getEntry(name);
        if (old == null) {
            return name;
        }

        // Append a counter until the name is free
        int cnt = 2;
        while (true) {
            String str = Messages2.format(strings[17], name, cnt);
            if (getEntry(str) == null) {
                return str;
            }

            cnt++;
        }
    }

    public Session getContext() {
        return context;
    }

    public void refreshNames() {
        // Refreshes only entries in the flat list, so pruned subtrees are not refreshed.
        for (ColumnNames entry : getFlatChildren()) {
            entry.refresh();
        }
    }

    public List<ColumnNames> getChildren() {
        List<ColumnNames> entries = new ArrayList<>();
        for (ColumnNames child : getEntries()) {
            collectDescendants(entries, child);
        }

        return entries;
    }

    private void collectDescendants(List<ColumnNames> list, ColumnNames node) {
        // A dirty node prunes its subtree; a node that is not a root is left out, but its
        // descendants are still visited.
        if (node.isDirty()) {
            return;
        }

        // Add entry node
        if (node.isRoot()) {
            list.add(node);
        }

        // Collect children
        for (ColumnNames e2 : node.getChildren()) {
            collectDescendants(list, e2);
        }
    }

    public void addSynonym(String synonym) {
        synonyms.add(synonym);
    }

    public Collection<String> getSynonyms() {
        return synonyms.values();
    }

    public void addMessage(String message) {
        this.tags.add(message);
    }

    public Collection<String> getMessages() {
        return tags.getEntries();
    }

    /**
     * Returns the part of the name before the separator.
     */
    public String getShortName() {
        try {
            int index = name.indexOf("");
            // A separator that is not found or sits at the start keeps the whole name.
            if (index <= 0) {
                return name;
            }
            return name.substring(0, index);
        } catch (Exception e) {
            // On any failure, a sentence-cased text from the table is returned instead of the
            // name.
            return Messages2.withCase(strings[15], TextCase.Sentence);
        }
    }

    public List<TreeNode5> getBookmarks() {
        return bookmarks;
    }

    public boolean hasAnyVisible() {
        // Checks each flat-list entry and its direct children, returning on the first required
        // one.
        for (ColumnNames child : getFlatChildren()) {

            if (child.isRequired()) {
                return true;
            }

            // If has visible children
            for (ColumnNames child2 : child.getChildren()) {
                if (child2.isRequired()) {
                    return true;
                }
            }
        }
        return false;
    }

    void finishNodes() {
        // Every top-level topic gets the same empty ancestor array.
        Topic[] values = new Topic[0];
        for (ColumnNames root : children) {
            Topic accept = root.getTopic();
            if (accept == null) {
                continue;
            }

            // Set list of root nodes
            accept.setAncestors(values);
        }
    }

    public static String findNewestName() {
        List<String> versions = new ArrayList<>();
        // The book name is added once for every one of its names with the prefix, so a book can
        // appear more than once.
        for (Group4 book : books) {
            for (String name : book.getNames()) {
                if (name.startsWith(strings[37])) {
                    versions.add(book.getName());
                }
            }
        }

        if (versions.isEmpty()) {
            return null;
        }

        // Sort names
        versions.sort((String a, String b) -> a.compareToIgnoreCase(b));
        return versions.get(versions.size() - 1);
    }

    public boolean isRootLevel() {
        // True exactly for books with no session, such as those made by loadBook.
        return context == null;
    }

    public boolean hasTags() {
        return !flags.isEmpty();
    }

    public boolean isLoggingEnabled() {
        return MessageLog.isWriting();
    }

    public void reload() {
        // Each top-level entry reloads, and then the flat list is dropped so it is rebuilt from
        // the reloaded entries.
        for (ColumnNames child : children) {
            child.reload();
        }
        flatChildren = null;
    }

    /**
     * Append child node to element
     */
    public void addChild(ColumnNames parent, ColumnNames child) {
        // A null child is ignored, a null parent means top level, and the entry is not registered
        // by name here.
        if (child == null) {
            return;
        }

        if (parent == null) {
            children.add(child);
        } else {
            parent.attach(child);
        }
        flatChildren = null;
    }

    void invalidate() {
        flatChildren = null;
    }

    SortedSet<Rule> getSortedLinks() {
        return sortedLinks;
    }

    void addNodeAlias(NodeData alias) {
        String name = alias.getStoreName();
        // Creates the list for a store name on first use.
        List<NodeData> entries = pendingRefs.get(name);
        if (entries == null) {
            entries = new ArrayList<>();
            pendingRefs.put(name, entries);
        }
        entries.add(alias);
    }

    /**
     * Load bookmarks
     */
    private void loadBookmarks(Node node) {
        if (node == null) {
            return;
        }

        // Top-level bookmark names are taken as written; only nested ones may be relative.
        for (Node child : node.getElementsByName(strings[62])) {
            parseBookmark(null, child);
        }
    }

    private void parseBookmark(TreeNode5 parent, Node child) {
        // Load node data
        String name = child.getAttrValue(strings[66]);
        // A nameless bookmark is skipped together with all of its nested bookmarks.
        if (name == null || name.isEmpty()) {
            // Can not resolve
            return;
        }

        if (parent != null) {
            // A leading dot makes the name relative to the parent: parent "a.b" and child ".c"
            // give "a.b.c".
            if (name.charAt(0) == '.') {
                name = parent.getName() + name;
            }
        }

        String label = child.getValue();

        TreeNode5 boo = new TreeNode5(this, name);
        boo.setLabel(label);

        if (parent == null) {
            bookmarks.add(boo);
        } else {
            parent.getChildren().add(boo);
        }

        for (Node child2 : child.getElementsByName(strings[0])) {
            parseBookmark(boo, child2);
        }

    }

    /**
     * Get styles
     */
    public RelationIndex getStyles() {
        return styles;
    }

    /**
     * Prepare calls
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        // Every top-level entry is loaded before any is validated, so validation sees all of its
        // siblings loaded.
        for (ColumnNames child : children) {
            child.onLoad();
        }

        for (ColumnNames child : children) {
            child.validate();

            // Register sortedLinks
            sortedLinks.addAll(child.getLayout().getSortedLinks());
        }

        // Book settings are applied before the current locale is read.
        SettingsHolder.properties(this);
        
        String lng = SettingsHolder.current.getLocale();

        // For one book name from the table, every top-level entry must have layout settings for
        // the current locale, or the check fails before initialized is set.
        if (getName().equalsIgnoreCase(strings[23])) {
            for (ColumnNames child : children) {
                Checks.requireNonNull(strings[28] + getName() + "", child.getLayout().getSettings(lng));
            }
        }
        initialized = true;
    }

    /**
     * Filled once by the static initializer; every lookup in the class uses a fixed index into it.
     */
    static final String strings[];
}
