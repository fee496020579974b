/*
 * Links a project node to a holding of the session's shared provider, with a percentage share per
 * mode. Chains are read from the attributes of an XML element (fromNode) or the columns of a
 * database row (fromRow), and written back by writeEntry or storeEntry. Reading records in static
 * fields the tag, attribute and column names it met, and writing uses those names, so writing
 * emits nothing until a read has recorded them. A mode with no explicit percentage falls back to
 * the spec's type code, or to 100 or 0.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A link from a node to a provider's fill, with the share it takes per mode.
 * Entries are read and written under the names met in the data read.
 */
public class Chain implements Comparable<Chain> {
    /**
     * Starts as an empty array; getMessages hands out this one shared array.
     */
    private static Messages2[] messages = new Messages2[0];

    /**
     * Shared by all chains and set while reading: the attribute and column that resolved to the
     * node and the target; entryTag is set only when a whole chain was read.
     */
    private static String entryTag, nodeAttr, targetAttr, nodeColumn, targetColumn;
    /**
     * Mode to the attribute or column name it was read under, kept in insertion order; a name
     * stays recorded even when its entry yields no chain.
     */
    private static final Map<ResourceKey, String> modeAttrs = new LinkedHashMap<>();
    private static final Map<ResourceKey, String> modeColumns = new LinkedHashMap<>();

    private final ProjectNode node;
    private final Extra target;
    private final TypeRef spec;
    /**
     * Explicit shares per mode; a mode missing here falls back as getPercentage describes.
     */
    private final Map<ResourceKey, Integer> percentages = new LinkedHashMap<>();
    private final float vivacity = 1f;

    public Chain(ProjectNode node, Extra target) {
        this.node = node;
        this.target = target;
        this.spec = TypeRef.parse(node.context, target.getValue());
    }

    public static Messages2[] getMessages() {
        return messages;
    }

    public ProjectNode getNode() {
        return node;
    }

    public Extra getTarget() {
        return target;
    }

    public FillSpec getFillSpec() {
        return target;
    }

    public Extra getStyle() {
        return target;
    }

    public TypeRef getSpec() {
        return spec;
    }

    public Session getSession() {
        return node.context;
    }

    /**
     * Explicit share first, then a positive type code, else 100 when the spec has a source and 0
     * without one; e.g. no explicit value, type code 0 and a source give 100.
     */
    public int getPercentage(ResourceKey mode) {
        Integer value = percentages.get(mode);
        if (value != null)
            return value;
        Alignment type = spec.getType();
        if (type != null && type.getCode() > 0)
            return type.getCode();
        return spec.getSource() != null ? 100 : 0;
    }

    public int count(ResourceKey mode) {
        return getPercentage(mode) > 0 ? 1 : 0;
    }

    /**
     * Unlike getPercentage there is no source fallback: without an explicit value or a type this
     * gives -1, and a type code of 0 is returned as 0.
     */
    public int indexOf(ResourceKey mode) {
        Integer value = percentages.get(mode);
        if (value != null)
            return value;
        Alignment type = spec.getType();
        return type != null ? type.getCode() : -1;
    }

    /**
     * The spec's source as a number, or 1 when there is no source or it converts to zero or less;
     * e.g. a source of -2 gives 1.
     */
    public double getRates() {
        Value source = spec.getSource();
        if (source == null)
            return 1;
        double rate = Value.toDouble(source);
        return rate > 0 ? rate : 1;
    }

    public float getScale() {
        return (float) getRates();
    }

    public float getVivacity() {
        return vivacity;
    }

    /**
     * Returns null for a zero or negative share, so callers must check before using the cell.
     */
    public LayerSettings createCell(ResourceKey mode) {
        int percentage = getPercentage(mode);
        if (percentage <= 0)
            return null;
        return new LayerSettings(this, mode, percentage);
    }

    /**
     * Returns null for a non-element, an element without attributes, or when the attributes do not
     * resolve to both a node and a target.
     */
    public static Chain fromNode(Session owner, Node entry) {
        if (entry == null || !entry.isElement())
            return null;
        Map<String, String> attributes = entry.getAttributes();
        if (attributes == null)
            return null;
        ProjectNode node = null;
        Extra target = null;
        Map<ResourceKey, Integer> values = new LinkedHashMap<>();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            String name = attribute.getKey();
            String value = attribute.getValue();
            // Mode names are tried first, so an attribute named after a mode is never read as node
            // or target; a value that does not parse as a percentage is dropped.
            ResourceKey mode = Registry.findEntry(name);
            if (mode != null) {
                Integer percentage = parsePercentage(value);
                if (percentage != null) {
                    values.put(mode, percentage);
                    modeAttrs.put(mode, name);
                }
                continue;
            }
            // The first value that resolves to a node wins; after that, values are tried only as
            // the target, and a value that resolves to both becomes the node.
            if (node == null && (node = findNode(owner, value)) != null) {
                nodeAttr = name;
                continue;
            }
            if (target == null && (target = findTarget(owner, value)) != null)
                targetAttr = name;
        }
        if (node == null || target == null)
            return null;
        // Only a fully read entry sets the tag, so a rejected element leaves the previous tag in
        // place.
        entryTag = entry.getName();
        Chain chain = new Chain(node, target);
        chain.percentages.putAll(values);
        return chain;
    }

    public static List<Chain> listFromNode(Session owner, Node list) {
        if (list == null)
            return null;
        List<Chain> chains = new ArrayList<>();
        for (Node child : list.childNodes()) {
            Chain chain = fromNode(owner, child);
            if (chain != null)
                chains.add(chain);
        }
        return chains;
    }

    /**
     * Same resolution as fromNode, over column labels in JDBC's 1-based order, each value read
     * through the dialect as a string.
     */
    public static Chain fromRow(Session owner, ResultSet row, Dialect dialect) throws SQLException {
        ResultSetMetaData meta = row.getMetaData();
        ProjectNode node = null;
        Extra target = null;
        Map<ResourceKey, Integer> values = new LinkedHashMap<>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            String name = meta.getColumnLabel(i);
            String value = dialect.getString(row, name);
            ResourceKey mode = Registry.findEntry(name);
            if (mode != null) {
                Integer percentage = parsePercentage(value);
                if (percentage != null) {
                    values.put(mode, percentage);
                    modeColumns.put(mode, name);
                }
                continue;
            }
            if (node == null && (node = findNode(owner, value)) != null) {
                nodeColumn = name;
                continue;
            }
            if (target == null && (target = findTarget(owner, value)) != null)
                targetColumn = name;
        }
        if (node == null || target == null)
            return null;
        Chain chain = new Chain(node, target);
        chain.percentages.putAll(values);
        return chain;
    }

    public static Chain fromSecondaryRow(Session owner, ResultSet row, Dialect dialect) throws SQLException {
        return fromRow(owner, row, dialect);
    }

    /**
     * Writes nothing until tag, node attribute and target attribute are all recorded; the node is
     * written by display name, relative or not as asked.
     */
    public void writeEntry(StreamingXmlWriter writer, boolean relativePaths) {
        if (entryTag == null || nodeAttr == null || targetAttr == null)
            return;
        writer.startElement(entryTag);
        writer.writeAttribute(nodeAttr, node.getDisplayName(relativePaths));
        writer.writeAttribute(targetAttr, target.getName());
        for (Map.Entry<ResourceKey, Integer> entry : percentages.entrySet()) {
            // A mode with no recorded attribute name, such as one read only from a database row,
            // is left out.
            String name = modeAttrs.get(entry.getKey());
            if (name != null)
                writer.writeAttribute(name, entry.getValue().intValue());
        }
        writer.endElement();
    }

    /**
     * Stores the node by qualified name, unlike writeEntry, and does nothing until both column
     * names are recorded.
     */
    public void storeEntry(AppContext table) throws SQLException {
        if (nodeColumn == null || targetColumn == null)
            return;
        table.put(nodeColumn, node.getQualifiedName());
        table.put(targetColumn, target.getName());
        // Every recorded mode column is put, with null for a mode this chain has no explicit share
        // for.
        for (Map.Entry<ResourceKey, String> column : modeColumns.entrySet())
            table.put(column.getValue(), percentages.get(column.getKey()));
        table.addBatch();
    }

    /**
     * Trims, drops one trailing percent sign and rounds; e.g. " 12.5 %" gives 13, while text that
     * is not a number, including an empty string, gives null.
     */
    private static Integer parsePercentage(String value) {
        if (value == null)
            return null;
        value = value.trim();
        if (value.endsWith("%"))
            value = value.substring(0, value.length() - 1).trim();
        try {
            return (int) Math.round(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Matches the qualified name or either form of display name; the first match in registry order
     * wins.
     */
    private static ProjectNode findNode(Session owner, String name) {
        if (name == null || name.isEmpty())
            return null;
        for (ProjectNode candidate : owner.getRegistry().getElements()) {
            if (name.equals(candidate.getQualifiedName()) || name.equals(candidate.getDisplayName(true))
                    || name.equals(candidate.getDisplayName(false)))
                return candidate;
        }
        return null;
    }

    private static Extra findTarget(Session owner, String name) {
        if (name == null || name.isEmpty())
            return null;
        for (Extra extra : owner.getSharedProvider().getHoldings()) {
            if (name.equals(extra.getName()))
                return extra;
        }
        return null;
    }

    /**
     * Orders by node qualified name, then by target name, with null names first.
     */
    @Override
    public int compareTo(Chain other) {
        int result = compare(node.getQualifiedName(), other.node.getQualifiedName());
        if (result != 0)
            return result;
        return compare(target.getName(), other.target.getName());
    }

    private static int compare(String a, String b) {
        if (a == null)
            return b == null ? 0 : -1;
        return b == null ? 1 : a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Chain))
            return false;
        Chain other = (Chain) o;
        // Nodes are compared by identity, targets by equals; hashCode uses the same two parts.
        return node == other.node && target.equals(other.target);
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(node) + target.hashCode();
    }

    @Override
    public String toString() {
        return node.getShortDisplay() + " " + target;
    }
}
