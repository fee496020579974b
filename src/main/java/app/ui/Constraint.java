/*
 * Holds one constraint: a level, a weight, a session, a set of option tags and an optional label.
 * Both constructors precompute two Value results, one built from the level and one from the
 * amount, and resolve() returns one of them depending on the session mode. UNSET and AUTO are
 * sentinels marked only by levels -1 and -2. create() builds an instance from an XML node, and the
 * three write methods turn an instance back into an XML element holding the resolved value, the
 * label and one child per tag.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Constraint {
    /**
     * Sentinel with level -1. isUnset() tests only the level, so any instance built with level -1
     * also counts as unset.
     */
    public static final Constraint UNSET;
    public static final Constraint AUTO;
    private final Session source;
    private final int level;
    private final double weight;
    private final Set<Option> tags;
    private final String label;
    /**
     * Value built from the level; resolve() returns it when the session is in mode 1, and
     * doubleResult otherwise.
     */
    private final Value intResult;
    private final Value doubleResult;
    /**
     * Element names and log messages, looked up by fixed index in the methods below.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: each length-prefixed segment is XORed with a key and a 7-entry mask
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 4;
        int position = -1;
        int key = 45;
        boolean lastBlock = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 20;
            position = -1;
            key = 62;
            lastBlock = true;
        }
        strings = decoded;
        // These are created after the table is filled, so they exist before any caller can reach
        // resolve() or toString().
        UNSET = new Constraint(null, -1, 0.0, null, null);
        AUTO = new Constraint(null, -2, 0.0, null, null);
    }

    /**
     * The tags are copied into a fresh set, so later changes to the caller's collection do not
     * reach this constraint. With no session, both results become Value.EMPTY.
     */
    public Constraint(Session source, int level, double weight, Collection<Option> collection, String label) {
        this.source = source;
        this.level = level;
        this.weight = weight;
        this.tags = new HashSet<>();
        if (collection != null) {
            this.tags.addAll(collection);
        }
        this.label = label;
        this.intResult = source != null ? Value.fromLevel(source, level) : Value.EMPTY;
        this.doubleResult = source != null ? Value.fromAmount(source, weight) : Value.EMPTY;
    }

    /**
     * A null value is treated as Value.EMPTY, and the level and weight are read back from it. A
     * missing session is logged but still accepted.
     */
    public Constraint(Session source, Value value, Collection<Option> collection, String label) {
        if (source == null) {
            Log.log(strings[8]);
        }
        this.source = source;
        if (value == null) {
            value = Value.EMPTY;
        }
        this.level = value.getLevel();
        this.weight = value.getAmount();
        this.tags = new HashSet<>();
        if (collection != null) {
            this.tags.addAll(collection);
        }
        this.label = label;
        Value intResult = value;
        Value doubleResult = value;
        // An empty or already-set value, or a missing session, is kept as is for both results.
        // Otherwise both results are rebuilt from the session; a negative level or a weight of
        // zero or less is logged, not rejected.
        if (source != null && !Value.isEmpty(value) && !Value.isSet(value)) {
            if (this.level < 0 || this.weight <= 0.0d) {
                Log.log(strings[9], Integer.valueOf(this.level), Double.valueOf(this.weight));
            }
            intResult = Value.fromLevel(source, this.level);
            doubleResult = Value.fromAmount(source, this.weight);
        }
        this.intResult = intResult;
        this.doubleResult = doubleResult;
    }

    /**
     * The order matters: the sentinels are checked before the session, so UNSET and AUTO resolve
     * to fixed values even without one.
     */
    public Value resolve() {
        if (isUnset()) {
            return Value.EMPTY;
        }
        if (isAuto()) {
            return Value.AUTO;
        }
        if (this.source == null) {
            return Value.EMPTY;
        }
        return this.source.isMode1() ? this.intResult : this.doubleResult;
    }

    public Set<Option> getTags() {
        return this.tags;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Returns this when the new level falls outside 0 to Labels.count() - 1. Example: level 2,
     * delta +1 and a count of 5 give a new constraint at level 3, whose tag copy also holds the
     * registry option for level 3. The original tag set is left unchanged.
     */
    public Constraint withLevel(Session session, int delta) {
        int count = Labels.count();
        int newLevel = this.level + delta;
        if (newLevel < 0) {
            return this;
        }
        if (newLevel < count) {
            HashSet hashSet = new HashSet(this.tags);
            hashSet.add(LevelRegistry.levelAt(newLevel));
            return new Constraint(session, newLevel, this.weight, hashSet, this.label);
        }
        return this;
    }

    @Override
    public String toString() {
        if (isUnset()) {
            return "";
        }
        if (isAuto()) {
            return strings[0];
        }
        return resolve().toString();
    }

    /**
     * The parser reads the value from the node unless a value is passed in and Group.probe()
     * returns non-null. The label comes from a child element and is dropped when the probe is
     * null.
     */
    public static Constraint create(Node xmlNode, Session session, Value value, String scope) {
        int[] probe = Group.probe();
        Value readValue = value == null || probe == null ? session.getParser().readValue(xmlNode) : value;
        Node findElement = xmlNode.findElement(strings[5]);
        String label = findElement != null ? findElement.getValue() : null;
        if (probe == null) {
            label = null;
        }
        Set<Option> tags = Option.loadAll(xmlNode, scope);
        if (tags.size() > 0) {
            int maxIndexIn = LevelRegistry.maxIndexIn(tags);
            // If the tags do not already reach the value's level as their highest index, the
            // option registered for that level is added, so the tags always cover the level that
            // was read.
            if (readValue.getIndex() >= 0 && readValue.getLevel() != maxIndexIn) {
                Option levelAt = LevelRegistry.levelAt(readValue.getLevel());
                if (levelAt != null) {
                    tags.add(levelAt);
                }
            }
        }
        return new Constraint(session, readValue, tags, label);
    }

    public boolean isUnset() {
        return this.level == -1;
    }

    public static boolean isNullOrUnset(Constraint constraint) {
        return constraint == null || constraint.isUnset();
    }

    /**
     * Compares the resolved amount, so AUTO and UNSET count only if their fixed values carry a
     * positive amount.
     */
    public static boolean hasWeight(Constraint constraint) {
        return constraint != null && constraint.resolve().getAmount() > 0.0d;
    }

    public boolean isAuto() {
        return this.level == -2;
    }

    /**
     * Writes nothing when the resolved value is empty and the label is null or blank, so an unused
     * constraint leaves no element behind. In compact mode the label is left out.
     */
    public void writeTo(StreamingXmlWriter xmlWriter2, boolean compact) {
        int[] probe = Group.probe();
        Value resolve = resolve();
        String label = getLabel();
        Set<Option> tags = getTags();
        if (Value.isEmpty(resolve) && (label == null || label.length() == 0)) {
            return;
        }
        xmlWriter2.startElement(strings[4]);
        if (resolve != null) {
            resolve.writeTo(xmlWriter2);
        }
        if (!compact) {
            xmlWriter2.writeValue(strings[5], label);
        }
        // When Group.probe() returns null, the method returns right after the first tag is
        // written.
        for (Option classNode : tags) {
            writeTag(xmlWriter2, classNode);
            if (probe == null) {
                return;
            }
            if (probe == null) {
                break;
            }
        }
        xmlWriter2.endElement();
    }

    /**
     * Like writeTo, but returns early without a resource key and adds two attributes: the node's
     * display name and the key's name.
     */
    public void writeToValue(StreamingXmlWriter xmlWriter2, ProjectNode projectNode, ResourceKey resourceKey, boolean compact) {
        int[] probe = Group.probe();
        if (resourceKey == null) {
            return;
        }
        Value resolve = resolve();
        String label = getLabel();
        Set<Option> tags = getTags();
        if (Value.isEmpty(resolve) && (label == null || label.length() == 0)) {
            return;
        }
        xmlWriter2.startElement(strings[1]);
        xmlWriter2.writeAttribute("", projectNode.getDisplayName(compact));
        xmlWriter2.writeAttribute("", resourceKey.getName());
        if (resolve != null) {
            resolve.writeTo(xmlWriter2);
        }
        if (!compact) {
            xmlWriter2.writeValue(strings[5], label);
        }
        for (Option classNode : tags) {
            writeTag(xmlWriter2, classNode);
            if (probe == null) {
                return;
            }
            if (probe == null) {
                break;
            }
        }
        xmlWriter2.endElement();
    }

    /**
     * Same layout as writeToValue, keyed by a spec item instead of a resource key, and written
     * under its own element name.
     */
    public void writeToSpec(StreamingXmlWriter xmlWriter2, ProjectNode projectNode, Item3 specItem, boolean compact) {
        int[] probe = Group.probe();
        if (specItem == null) {
            return;
        }
        Value resolve = resolve();
        String label = getLabel();
        Set<Option> tags = getTags();
        if (Value.isEmpty(resolve) && (label == null || label.length() == 0)) {
            return;
        }
        xmlWriter2.startElement(strings[7]);
        xmlWriter2.writeAttribute("", projectNode.getDisplayName(compact));
        xmlWriter2.writeAttribute("", specItem.getName());
        if (resolve != null) {
            resolve.writeTo(xmlWriter2);
        }
        if (!compact) {
            xmlWriter2.writeValue(strings[3], label);
        }
        for (Option classNode : tags) {
            writeTag(xmlWriter2, classNode);
            if (probe == null) {
                return;
            }
            if (probe == null) {
                break;
            }
        }
        xmlWriter2.endElement();
    }

    /**
     * If the option is the one the registry holds for its level, the level number is written in
     * place of the qualified name. The level is also written as a second attribute.
     */
    private void writeTag(StreamingXmlWriter xmlWriter2, Option classNode) {
        String qualifiedName = classNode.getQualifiedName();
        int level = classNode.getLevel();
        if (classNode == LevelRegistry.levelAt(level)) {
            qualifiedName = String.valueOf(level);
        }
        xmlWriter2.startElement(strings[6]);
        xmlWriter2.writeAttribute("", qualifiedName);
        xmlWriter2.writeAttribute(strings[2], level);
        xmlWriter2.endElement();
    }

    public int getLevel() {
        return this.level;
    }

    public double getWeight() {
        return this.weight;
    }
}
