/*
 * Keeps, for each project node, a sorted list of Chain objects and moves them between memory, XML
 * and a database. Every loader (readNode, readList, loadFromDatabase, loadSecondaryFromDatabase)
 * feeds chains through add, which replaces an equal chain, re-sorts the list, registers the
 * chain's target with the session's shared provider and marks the session dirty. addLinks builds
 * chains from the registry's links without those two side effects. writeTo and saveToDatabase read
 * entriesByKey back out, handling each chain's target first and its entry second.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RangeStore {
    private final Session owner;
    private long loadedAt = Long.MIN_VALUE, savedAt = Long.MIN_VALUE;
    /**
     * Each list is re-sorted after every insertion, and each insert first removes an equal chain,
     * so a list holds no two equal chains.
     */
    private final Map<ProjectNode, List<Chain>> entriesByKey = new HashMap<>();
    private final Map<ProjectNode, List<Chain>> spareEntriesByKey = new HashMap<>();

    public RangeStore(Session owner) {
        this.owner = owner;
    }

    /**
     * A null chain is ignored without touching the store or the dirty flag.
     */
    public void add(Chain chain) {
        final Messages2[] messages = Chain.getMessages();
        if (chain == null)
            return;
        List<Chain> list = entriesByKey.get(chain.getNode());
        if (list == null) {
            list = new ArrayList<>();
            entriesByKey.put(chain.getNode(), list);
            if (messages == null)
                list.remove(chain);
        } else
            list.remove(chain);
        list.add(chain);
        // Sorting after each insert keeps the list in Chain's natural order, at the cost of a full
        // sort every time.
        Collections.sort(list);
        // The target is registered with the shared provider on every add, replacements included.
        owner.getSharedProvider().add(chain.getTarget());
        owner.markDirty();
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter the store, or null when
     * the node has no chains yet.
     */
    public List<Chain> entriesFor(ProjectNode node) {
        return entriesByKey.get(node);
    }

    /**
     * A chain from each item to each item it links to, at the link's level; a changed level replaces the chain.
     * The links are saved as such, so these chains neither mark the project changed nor join the provider's fills.
     */
    public void addLinks() {
        for (ProjectNode node : owner.getRegistry().getElements()) {
            for (Map.Entry<ProjectNode, Connector> link : node.getOutgoingLinks().entrySet()) {
                String name = link.getKey().getQualifiedName();
                String level = String.valueOf(link.getValue().getLevel());
                // Only nodes that have outgoing links get a list created here.
                List<Chain> list = entriesByKey.computeIfAbsent(node, k -> new ArrayList<>());
                Extra extra = null;
                // If several chains share the target name, the last one in sorted order is the one
                // reused.
                for (Chain chain : list)
                    if (Objects.equals(name, chain.getTarget().getName()))
                        extra = chain.getTarget();
                // A chain already at this level is left alone, so repeated calls change nothing.
                if (extra != null && level.equals(extra.getValue()))
                    continue;
                if (extra == null)
                    extra = new Extra(name);
                // A reused target has its value changed in place before the new chain replaces the
                // old one.
                extra.setValue(level);
                Chain chain = new Chain(node, extra);
                list.remove(chain);
                list.add(chain);
                Collections.sort(list);
            }
        }
    }

    public void writeTo(StreamingXmlWriter writer, boolean flag) {
        final Messages2[] messages = Chain.getMessages();
        // An empty store writes nothing, not even empty section elements.
        if (entriesByKey.isEmpty())
            return;
        writer.startElement(RangeStore.strings[15]);
        // An exception inside a section is shown in a dialog, and the section's end element is
        // still written after the catch.
        try {
            for (List<Chain> x : entriesByKey.values()) {
                if (messages == null) {
                    break;
                }
                for (Chain chain : x) {
                    chain.getTarget().writeXml(writer);
                }
            }
        } catch (Exception e) {
            Dialogs.showError(RangeStore.strings[7], e);
        }
        writer.endElementChecked(RangeStore.strings[7]);
        // The second section writes each chain's own entry, passing flag through to
        // Chain.writeEntry.
        writer.startElement(RangeStore.strings[11]);
        try {
            for (List<Chain> x : entriesByKey.values()) {
                if (messages == null) {
                    return;
                }
                for (Chain chain : x) {
                    chain.writeEntry(writer, flag);
                }
            }
        } catch (Exception e) {
            Dialogs.showError(RangeStore.strings[10], e);
        }
        writer.endElementChecked(RangeStore.strings[11]);
    }

    public void readNode(Node node) {
        final Messages2[] messages = Chain.getMessages();
        // Looks for one named child element; when it is absent nothing is read.
        node = node.findElement(RangeStore.strings[8]);
        if (node == null)
            return;
        // Each matching child becomes a chain through Chain.fromNode and goes through add, so an
        // equal chain is replaced and the session is marked dirty.
        for (Node child : node.getElementsByName(RangeStore.strings[1])) {
            Chain chain = Chain.fromNode(owner, child);
            add(chain);
            // When Chain.getMessages() returned null, reading stops after the first child.
            if (messages == null) {
                break;
            }
        }
    }

    public void save(DatabaseDialect database) throws SQLException {
        saveToDatabase(database);
    }

    /**
     * Each of the three statements runs before its AppContext is built; then every chain writes
     * its target into the first two contexts and its entry into the third, and the contexts are
     * finished and their counts logged only after all chains.
     */
    private void saveToDatabase(DatabaseDialect database) throws SQLException {
        Statement statement = database.createStatement();
        DbUtil.execute(database, statement, RangeStore.strings[5]);
        AppContext context = new AppContext(database, RangeStore.strings[2]);
        DbUtil.execute(database, statement, RangeStore.strings[14]);
        AppContext context2 = new AppContext(database, RangeStore.strings[12]);
        DbUtil.execute(database, statement, RangeStore.strings[4]);
        AppContext context3 = new AppContext(database, RangeStore.strings[6]);
        final Messages2[] messages = Chain.getMessages();
        for (List<Chain> list : entriesByKey.values()) {
            if (messages == null) {
                return;
            }
            for (Chain chain : list) {
                chain.getTarget().store(context, context2);
                chain.storeEntry(context3);
            }
        }
        context.finish();
        context2.finish();
        context3.finish();
        MessageLog.logCount(RangeStore.strings[9], context, context2, context3);
    }

    public void loadFromDatabase(DatabaseDialect database) {
        final Messages2[] messages = Chain.getMessages();
        // A missing table means there is nothing to load, and no error is raised.
        if (database.isTableAbsent(RangeStore.strings[0]))
            return;
        try {
            Dialect dialect = DbUtil.dialectFor(RangeStore.strings[13]);
            ResultSet results = dialect.select(database);
            while (results.next()) {
                Chain chain = Chain.fromRow(owner, results, dialect);
                add(chain);
                if (messages == null) {
                    break;
                }
            }
        } catch (SQLException e) {
            // An SQLException is logged rather than thrown, and chains added before the failing
            // row stay in the store.
            MessageLog.logLine(LogLevel.ERROR, e.getMessage());
        }
    }

    public void loadSecondaryFromDatabase(DatabaseDialect database) {
        final Messages2[] messages = Chain.getMessages();
        // Same flow as loadFromDatabase, but one name serves for both the table check and the
        // dialect, and rows are turned into chains by Chain.fromSecondaryRow.
        if (database.isTableAbsent(RangeStore.strings[6]))
            return;
        try {
            Dialect dialect = DbUtil.dialectFor(RangeStore.strings[6]);
            ResultSet results = dialect.select(database);
            while (results.next()) {
                Chain chain = Chain.fromSecondaryRow(owner, results, dialect);
                add(chain);
                if (messages == null) {
                    break;
                }
            }
        } catch (SQLException e) {
            MessageLog.logLine(LogLevel.ERROR, e.getMessage());
        }
    }

    public void readList(Node node) {
        final Messages2[] messages = Chain.getMessages();
        // The element is looked up ignoring case; without it nothing is read.
        node = node.findElementIgnoreCase(RangeStore.strings[13], true);
        if (node == null)
            return;
        for (Node pond : node.getElementsByName(RangeStore.strings[3])) {
            List<Chain> list = Chain.listFromNode(owner, pond);
            // A child that yields no list is skipped, and an empty list is skipped too while
            // Chain.getMessages() returned non-null.
            if (list == null)
                continue;
            if (list.isEmpty() && messages != null)
                continue;
            for (Chain chain : list) {
                add(chain);
                if (messages == null) {
                    break;
                }
            }
            if (messages == null && list.isEmpty()) {
                return;
            }
        }
    }

    public Session getOwner() {
        return owner;
    }

    private static final String[] strings;

    // decodes the string table
    static {
        // Sixteen slots are filled in two passes: each chunk is XORed with the pass's mask
        // combined with a value chosen by position modulo seven, and the character after a chunk
        // gives the next chunk's length. The first pass starts with mask 84 and length 13, the
        // second with mask 41 and length 22, and last stops the loop after the second pass.
        String[] values = new String[16];
        int index = 0;
        String item = "";
        int value = item.length();
        char key = 13;
        int pos = -1;
        int mask = 84;
        boolean last = false;
        while (value > 0) {
            pos++;
            String code = item.substring(pos, pos + key);
            char[] chars = code.toCharArray();
            int n = chars.length;
            int i = 0;
            do {
                char c = chars[i];
                int keyValue;
                switch (i % 7) {
                case 0:
                    keyValue = 68;
                    break;
                case 1:
                    keyValue = 87;
                    break;
                case 2:
                    keyValue = 118;
                    break;
                case 3:
                    keyValue = 124;
                    break;
                case 4:
                    keyValue = 39;
                    break;
                case 5:
                    keyValue = 124;
                    break;
                default:
                    keyValue = 73;
                    break;
                }
                chars[i] = (char) (c ^ (mask ^ keyValue));
                i++;
            } while (i < n);
            String result = new String(chars).intern();

            values[index++] = result;
            pos += key;
            if (pos < value) {
                key = item.charAt(pos);
                continue;
            }
            if (last)
                break;
            item = "";
            value = item.length();
            key = 22;
            pos = -1;
            mask = 41;
            last = true;
        }
        strings = values;
    }
}
