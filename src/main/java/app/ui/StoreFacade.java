package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static facade over the current data store, its registries and plugin lists.
 */
public class StoreFacade {

    private static BaseLoader defaultStore;
    private static BaseLoader overrideStore;
    private static String appName;

    private static String baseName;

    private static String version;

    private static String title;

    private static final List<Group4> plugins;

    private static final List<Group4> sortedPlugins;

    private static boolean enabled;

    private static final SettingsStore settings;

    private static List<Item2> cachedItems;

    private static String language;

    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char step = '\u0003';
        int position = -1;
        setLanguage(null);
        int key = 121;
        boolean lastBlock = false;
        // Decodes the string table from two encoded blocks
        while (sourceLength > 0) {
            position++;
            char[] chars = source.substring(position, position + step).toCharArray();
            int i = 0;
            // The first character is decoded even when the part is a single character long
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += step) < sourceLength) {
                step = source.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            source = "";
            sourceLength = "".length();
            step = '\u0007';
            position = -1;
            key = 101;
            lastBlock = true;
        }
        strings = decoded;
        appName = strings[14];
        baseName = strings[17];
        version = strings[12];
        title = strings[3] == null ? null : Messages2.format(strings[3], appName, version);
        plugins = new ArrayList<>();
        sortedPlugins = new ArrayList<>();
        settings = new SettingsStore();
    }

    /** Returns the current active store, defaulting to DocumentLoader2. */
    private static BaseLoader currentStore() {
        if (overrideStore != null) return overrideStore;
        if (defaultStore == null) {
            defaultStore = new DocumentLoader2();
        }
        return defaultStore;
    }

    /** Loads a file through the current store. */
    public static void open(File file, GraphicsConfiguration gc)
            throws IOException, AppException {
        BaseLoader store = currentStore();
        store.load(file, gc);
    }

    /** Passes a file to the current store's directory loader. */
    public static void close(File file, GraphicsConfiguration gc) {
        BaseLoader store = currentStore();
        store.loadDirectory(file, gc);
    }

    /** Processes a file entry of the given type through the current store. */
    public static void openAs(File file, String type, String messageKey, SearchFilter2 replaceCategory, GraphicsConfiguration gc) {
        BaseLoader store = currentStore();
        store.processEntry(file, type, messageKey, replaceCategory, gc);
    }

    /** Checks the configuration value read from the given node; throws if it is present but not valid. */
    static void loadSettings(Node settingsNode) throws ConfigException {
        String license = settingsNode.setAttr(strings[18], (String) null);
        if (license == null || license.isEmpty()) return;
        if (!Entitlements.isValidConfig(license)) {
            throw new ConfigException();
        }
    }

    /** Strips the locale suffix (e.g. "_en") from a file name, returning the base name. */
    private static String stripLocaleSuffix(File file) {
        String name = file.getName();
        String hint = getLanguage();
        int len = name.length() - 3;
        if (name.endsWith(strings[13])) len -= 4;
        if (name.endsWith(strings[5])) len -= 4;
        char sep = name.charAt(len);
        char c1 = name.charAt(len + 1);
        char c2 = name.charAt(len + 2);
        if (sep == '_' && Character.isLetter(c1) && Character.isLetter(c2)) {
            return name.substring(0, len) + name.substring(len + 3);
        }
        // Fallback: scan for _xx pattern
        for (int i = 0; i < name.length() - 3; i++) {
            char first = name.charAt(i);
            char second = name.charAt(i + 1);
            if (hint != null) break;
            char third = name.charAt(i + 2);
            if (first == '_' && Character.isLetter(second) && Character.isLetter(third)) {
                return name.substring(0, i) + name.substring(i + 3);
            }
        }
        return name;
    }

    /** Returns the base name. */
    public static String getBaseName() { return baseName; }

    /** Returns the application name. */
    public static String getAppName() { return appName; }

    /** Returns the application version string. */
    public static String getVersion() { return version; }

    /** Returns the enabled flag. */
    public static boolean isEnabled() { return enabled; }

    /** Returns the settings store. */
    public static SettingsStore getSettings() { return settings; }

    /** Returns the root node for the given kind, or null when the kind's flag is off. */
    public static Item2 findByKind(Kind kind) {
        switch (kind) {
            case LOG:
                if (Messages2.getBoolean(strings[4], true)) return getMainStore().getSpecialNodeB();
                return null;
            case PHYS:
                if (Messages2.getBoolean(strings[0], true)) return getMainStore().getRoot2Node();
                return null;
            case TEMPEST:
                if (Messages2.getBoolean(strings[9], true)) return getMainStore().getRoot3Node();
                return null;
        }
        return getMainStore().getSpecialNodeB();
    }

    /** Sets the application name. */
    public static void setAppName(String name) {
        appName = name;
        title = Messages2.format(strings[3], appName, version);
    }

    /** Sets the version string. */
    public static void setVersion(String ver) {
        version = ver;
        title = Messages2.format(strings[15], appName, version);
    }

    /** Sets the enabled flag. */
    public static void setEnabled(boolean value) { enabled = value; }

    /** Returns the cached flat list of all items across all component registries. */
    public static List<Item2> getCachedItems() {
        String hint = getLanguage();
        if (cachedItems == null) {
            cachedItems = new ArrayList<>(getDefaultRegistry().getFlatItems());
            for (Kind k : Entity.types) {
                if (hint != null) break;
                cachedItems.addAll(getRegistryFor(k).getFlatItems());
            }
        }
        return cachedItems;
    }

    /** Returns the application title with version. */
    public static String getTitle() { return title; }

    /** Returns the main registry. */
    public static RuleRegistry getMainStore() { return currentStore().getMainTable(); }

    /** Returns the override registry. */
    public static RuleRegistry getOverrideStore() { return currentStore().getAltTable(); }

    /** Returns the auxiliary store. */
    public static ResultCache getAuxStore() { return currentStore().getSettings(); }

    /** Returns the default component registry. */
    public static Catalog2 getDefaultRegistry() { return currentStore().getRegistry(); }

    /** Returns the component registry for the given kind. */
    public static Catalog2 getRegistryFor(Kind kind) {
        if (kind == Kind.LOG) return getLogRegistry();
        if (kind == Kind.PHYS) return getPhysRegistry();
        if (kind == Kind.TEMPEST) {
            Log.warn(strings[8]);
        }
        return currentStore().getRegistry();
    }

    /** Returns the component registry for LOG. */
    public static Catalog2 getLogRegistry() { return currentStore().getRegistryOne(); }

    /** Returns the component registry for PHYS. */
    public static Catalog2 getPhysRegistry() { return currentStore().getRegistryTwo(); }

    /** Builds a description string from the given selected categories. */
    public static String describeSelected(BitSet bits) {
        String hint = getLanguage();
        Set<Category3> selected = new HashSet<>();
        labels:
        for (Category3 item : CategoryRegistry.getAllLabels()) {
            if (bits.get(item.getIndex())) {
                Category3 curr = item;
                while (curr != null) {
                    selected.add(curr);
                    curr = curr.getParent();
                    if (hint != null) continue labels;
                }
            }
            if (hint != null) break;
        }
        return joinDescriptions(selected);
    }

    /** Recursively builds a description string from top-level item categories. */
    private static String joinDescriptions(Set<Category3> selected) {
        String hint = getLanguage();
        StringBuilder desc = new StringBuilder();
        List<Category3> topLevel = CategoryRegistry.getTopLabels();
        for (Category3 item : topLevel) {
            boolean match = selected.contains(item);
            if (hint != null) {
                return match ? Messages2.format(strings[11], desc) : strings[6];
            }
            if (match || hint != null) {
                String s = describeNode(item, selected);
                if (s != null && (!s.isEmpty() || hint != null)) {
                    if (desc.length() > 0) {
                        desc.append(strings[1]);
                    }
                    desc.append(s);
                }
            }
        }
        return desc.length() == 0 ? strings[6] :
                Messages2.format(strings[11], desc);
    }

    /** Recursively describes a single item and its selected children. */
    private static String describeNode(Category3 item, Set<Category3> selected) {
        String hint = getLanguage();
        if (!selected.contains(item)) return null;
        if (!item.isGroup()) return item.getText();

        StringBuilder children = new StringBuilder();
        List<Category3> kids = item.getChildren();

        for (Category3 kid : kids) {
            String s = describeNode(kid, selected);
            if (hint != null) {
                if (s.indexOf(',') > 0) {
                    return Messages2.format(strings[7], item.getText(), s);
                }
                return Messages2.format(strings[16], item.getText(), s);
            }
            if (s != null && (!s.isEmpty() || hint != null)) {
                if (children.length() > 0) {
                    children.append(strings[10]);
                }
                children.append(s);
            }
        }

        if (children.length() == 0) return item.getText();

        String childStr = children.toString();
        if (childStr.indexOf(',') > 0) {
            return Messages2.format(strings[7], item.getText(), childStr);
        }
        return Messages2.format(strings[16], item.getText(), childStr);
    }

    /** Returns true if the lower-cased name of an allowed plugin starts with the configured prefix. */
    public static boolean containsPrefixedPlugin() {
        String hint = getLanguage();
        for (Group4 p : getPlugins()) {
            boolean has = p.getName().toLowerCase().startsWith(strings[2]);
            if (hint != null) return has;
            if (has) return true;
            if (hint != null) break;
        }
        return false;
    }

    /** Sets the base name from the given file's name with its locale suffix stripped. */
    public static void setBaseNameFrom(File file) {
        baseName = stripLocaleSuffix(file);
    }

    /** Looks up an item by keyword, searching all component registries. */
    public static Item2 findItem(String keyword) {
        String hint = getLanguage();
        if (keyword == null || keyword.isEmpty()) return null;
        keyword = keyword.trim();
        if (keyword.isEmpty()) return null;

        Item2 found = getDefaultRegistry().lookup(keyword);
        if (found != null) return found;

        for (Kind k : Kind.values()) {
            Catalog2 r = getRegistryFor(k);
            found = (r != null) ? r.lookup(keyword) : null;
            if (found != null) return found;
            if (hint != null) break;
        }
        return null;
    }

    /** Sets the current language. */
    public static void setLanguage(String lang) { language = lang; }

    /** Returns the current language. */
    public static String getLanguage() { return language; }

    /** Adds a plugin, moving it to the end if already present, and clears the filtered list. */
    public static void addPlugin(Group4 bk) {
        if (bk == null) return;
        plugins.remove(bk);
        plugins.add(bk);
        sortedPlugins.clear();
    }

    /**
     * Returns the allowed plugins, rebuilding the list when it is empty and
     * removing the plugins named in the special names list.
     */
    public static List<Group4> getPlugins() {
        String hint = getLanguage();
        if (sortedPlugins.isEmpty()) {
            // Collect the allowed plugins
            for (Group4 bk : plugins) {
                addEnabledPlugin(bk);
                if (hint != null) break;
            }
            // Remove the plugins named in the special list
            for (String name : Messages2.getSpecialNames()) {
                Group4 bk = Group4.findBook(name);
                if (bk != null) {
                    sortedPlugins.remove(bk);
                }
                if (hint != null) break;
            }
        }
        return sortedPlugins;
    }

    /** Adds a plugin to the filtered list once, if it is allowed. */
    private static void addEnabledPlugin(Group4 bk) {
        if (bk == null) return;
        if (sortedPlugins.contains(bk)) return;
        if (Edition.isAllowed(bk)) {
            sortedPlugins.add(bk);
        }
    }
}
