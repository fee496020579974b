/*
 * Holds an insertion-ordered set of categories and answers two kinds of question about it: exact
 * membership (contains, hasFlag, hasAny) and membership through a category's parent chain
 * (accepts, matches, matchesAny). It also writes the set out as nested XML elements. The optional
 * owner node is reached only by invalidate and load. None of the methods that change the flags
 * call either of them.
 */
package app.ui;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The set of categories a node (or the session) is flagged with.
 */
public class Filter {
    private static final String ELEMENT = ProjectNode.STRINGS[41];

    private final ProjectNode owner;
    /**
     * Insertion order is what toString and writeTo emit. Re-adding a category keeps its first
     * position. Null never gets in, because add filters it and addAll only copies sets built the
     * same way.
     */
    private final Set<Item2> flags = new LinkedHashSet<Item2>();

    public Filter() {
        this(null);
    }

    public Filter(ProjectNode owner) {
        this.owner = owner;
    }

    public void add(Item2 category) {
        if (category != null) {
            flags.add(category);
        }
    }

    public void addAll(Filter other) {
        if (other != null) {
            flags.addAll(other.flags);
        }
    }

    public void setFlag(Item2 category) {
        add(category);
    }

    public void clearFlag(Item2 category) {
        flags.remove(category);
    }

    public void copyFrom(Filter other) {
        // Clearing comes first, so a null argument leaves the set empty, since addAll ignores
        // null.
        flags.clear();
        addAll(other);
    }

    /** The owner's relations take its flags into account: they are worked out again when next needed. */
    public void invalidate() {
        if (owner != null) {
            owner.clearRelationCaches();
        }
    }

    /** Works out the flags the owner reaches now rather than when first needed. */
    public void load() {
        if (owner != null) {
            owner.getCallers();
        }
    }

    public void flush() {
        flags.clear();
    }

    public boolean isEmpty() {
        return flags.isEmpty();
    }

    public boolean contains(Item2 category) {
        return flags.contains(category);
    }

    public boolean hasFlag(Item2 category) {
        return category != null && flags.contains(category);
    }

    // a category is accepted when it, or one of its ancestors, is flagged
    public boolean accepts(Item2 category) {
        // Walks up through getParent until null. Example: with only A flagged and C's parent B
        // whose parent is A, C misses, B misses, A hits, so the result is true. A null category
        // gives false.
        for (Item2 c = category; c != null; c = c.getParent()) {
            if (flags.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the id of one of the categories is set. */
    public boolean matchesBits(BitSet bits) {
        for (Item2 category : flags) {
            // The argument must not be null. A negative id makes BitSet.get throw
            // IndexOutOfBoundsException. An empty set gives false.
            if (bits.get(category.getId())) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(Item2 category) {
        return accepts(category);
    }

    public boolean hasAny(Set<Item2> categories) {
        for (Item2 c : categories) {
            if (hasFlag(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesAny(Set<Item2> categories) {
        for (Item2 c : categories) {
            if (accepts(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesAll(Set<String> names) {
        // Each name must equal the name of some flagged category, so an empty name set gives true.
        // A null name throws NullPointerException from equals. The cost is names times flags.
        for (String name : names) {
            boolean found = false;
            for (Item2 c : flags) {
                if (name.equals(c.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public Collection<Item2> getAll() {
        // A read-only view rather than a copy, so later changes to the flags show through it.
        return Collections.unmodifiableSet(flags);
    }

    public Set<Item2> getColumns() {
        return Collections.unmodifiableSet(flags);
    }

    @Override
    public String toString() {
        return flags.toString();
    }

    public void writeTo(StreamingXmlWriter writer) {
        // An empty set writes nothing at all, not even the outer element.
        if (flags.isEmpty()) {
            return;
        }
        writer.startElement(ProjectNode.STRINGS[32]);
        for (Item2 category : flags) {
            writer.startElement(ELEMENT);
            // The attribute name is the empty string, and its value is the category's toString.
            writer.writeAttribute("", category.toString());
            writer.endElement();
        }
        writer.endElement();
    }
}
