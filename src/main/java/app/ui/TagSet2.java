/*
 * Holds an unordered selection of tags from one session and keeps it in step with the session's
 * TagList lazily. Most reads call refresh, which compares a stored version with the list's and
 * drops tags no longer in the list. A joined display text and an editability answer are cached and
 * cleared on each change. Mutators do nothing when canModify refuses, and XML reading and writing
 * identify tags by name or list position.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TagSet2 implements Iterable<Tag> {
    private final Session owner;
    private final Set<Tag> tags = new HashSet<>();
    private long version = Long.MIN_VALUE;

    private String cachedText;
    /**
     * Null means not computed; canModify fills it, and any change or version advance clears it.
     */
    private Boolean cachedEditable = null;

    public TagSet2(Session owner) {
        this.owner = owner;
    }

    public TagSet2(Session owner, Collection<Tag> tags) {
        this.owner = owner;
        if (tags != null) this.tags.addAll(tags);
    }

    public int size() {
        refresh();
        return tags.size();
    }

    public boolean isEmpty() {
        refresh();
        return tags.isEmpty();
    }

    public void add(Tag tag) {
        if (tag == null) return;
        refresh();
        if (tags.contains(tag)) return;
        // A refused change is ignored without any signal, so callers cannot tell it from a
        // duplicate.
        if (!canModify()) return;
        tags.add(tag);
        cachedText = null;
        cachedEditable = null;
    }

    public void addAll(Set<Tag> tagSet) {
        if (tagSet == null || tagSet.isEmpty()) return;
        refresh();
        if (tags.containsAll(tagSet)) return;
        if (!canModify()) return;
        tags.addAll(tagSet);
        cachedText = null;
        cachedEditable = null;
    }

    public void addAll(TagSet2 other) {
        if (other == null || other.isEmpty()) return;
        addAll(other.tags);
    }

    public void setAll(Set<Tag> tagSet) {
        clear();
        addAll(tagSet);
    }

    public void remove(Tag tag) {
        refresh();
        if (!tags.contains(tag)) return;
        if (!canModify()) return;
        tags.remove(tag);
        cachedText = null;
        cachedEditable = null;
    }

    public void clear() {
        if (tags.isEmpty()) return;
        if (!canModify()) return;
        tags.clear();
        cachedText = null;
        cachedEditable = null;
    }

    public boolean contains(Tag tag) {
        refresh();
        return tags.contains(tag);
    }

    public Set<Tag> getTags() {
        refresh();
        return tags;
    }

    public Set<Tag> getAll() {
        return getTags();
    }

    @Override
    public Iterator<Tag> iterator() {
        refresh();
        return tags.iterator();
    }

    private void refresh() {
        if (owner == null) return;
        TagList tagList = owner.getSettings();
        // Nothing to do while the stored version is at least the list's; e.g. a set stamped at v
        // stays as is until an add, setAll or tag edit raises the list to v + 1.
        if (version >= tagList.getVersion()) return;

        // An advance may come from a tag edit or filter change, so the editability answer is
        // dropped even when no tag is removed.
        cachedEditable = null;

        // Removals are gathered first and applied after the loop, since removing from the HashSet
        // while iterating it would throw ConcurrentModificationException.
        List<Tag> toRemove = null;
        for (Tag tag : tags) {
            if (!tagList.contains(tag)) {
                if (toRemove == null) toRemove = new ArrayList<>();
                toRemove.add(tag);
            }
        }
        if (toRemove != null) {
            tags.removeAll(toRemove);
            cachedText = null;
        }
        version = tagList.getVersion();
    }

    @Override
    public String toString() {
        refresh();
        // An empty cached text counts as missing, so an empty set re-joins on every call.
        if (cachedText == null || cachedText.length() == 0) {
            cachedText = joinNames(owner, tags);
        }
        return cachedText;
    }

    /** The names of the tags as shown, in the order of the session's tag list. */
    public String getLabelText() {
        return toString();
    }

    public static String joinNames(Session owner, Set<Tag> tags) {
        if (tags == null || tags.size() == 0 || owner == null) return "";
        TagList tagList = owner.getSettings();
        StringBuilder result = new StringBuilder();
        // Walking the session list instead of the set fixes the order and skips tags the list
        // lacks; e.g. list [a, b, c] with set {c, a} gives a,c.
        for (Tag tag : tagList.getTags()) {
            if (tags.contains(tag)) {
                if (result.length() > 0) result.append(',');
                result.append(tag.getDisplayName(false));
            }
        }
        return result.toString();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        // Any Collection is accepted and compared as a set, so a list holding the same tags, even
        // with repeats, is equal.
        Set<Tag> oSet = new HashSet<>();
        if (o instanceof TagSet2) {
            TagSet2 other = (TagSet2) o;
            other.refresh();
            oSet.addAll(other.getTags());
        } else {
            if (!(o instanceof Collection<?>))
                return false;
            //noinspection unchecked
            oSet.addAll((Collection<Tag>) o);
        }

        refresh();
        return this.tags.equals(oSet);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    public void writeXml(StreamingXmlWriter writer, boolean index) {
        refresh();
        // Nothing is written for an empty set or without an owner; elements follow HashSet order,
        // each carrying the tag's name or list position.
        if (tags.size() <= 0 || owner == null) return;
        writer.startElement(strings[2]);
        for (Tag tag : tags) {
            writer.startElement(strings[0]);
            writer.writeAttribute("", tag.getDisplayName(index));
            writer.endElement();
        }
        writer.endElement();
    }

    public void readXml(Node container) {
        if (container == null || owner == null) return;
        Node elem = container.findElement(strings[1]);
        if (elem == null) return;
        for (Node child : elem.getElementsByName(strings[3])) {
            // Names that EntryFactory.findTag cannot resolve are skipped, and found tags go
            // straight into the set without the canModify check.
            String tagName = child.setAttr("", null);
            Tag tag = EntryFactory.findTag(owner, tagName);
            if (tag != null) tags.add(tag);
        }
    }

    public boolean canModify() {
        if (owner == null || owner.isInitialized()) return true;
        refresh();
        // An unsafe session forbids changes, an empty set allows them, and otherwise one editable
        // tag is enough; e.g. {a with an unmatched filter, b without filter} gives true through b.
        if (cachedEditable != null) return cachedEditable;
        if (!Session.isSafe(owner)) {
            return cachedEditable = false;
        }
        if (tags.isEmpty()) {
            return cachedEditable = true;
        }
        for (Tag tag : tags) {
            if (tag.canEdit()) {
                return cachedEditable = true;
            }
        }
        return cachedEditable = false;
    }

    public boolean intersects(TagSet2 other) {
        // Testing the raw set before refresh is enough, since refresh only removes tags.
        if (tags.isEmpty()) return false;
        if (other == null || other.tags.isEmpty()) return false;
        refresh();
        other.refresh();
        return !Collections.disjoint(tags, other.tags);
    }

    public boolean intersects(Set<Tag> s) {
        if (tags.isEmpty()) return false;
        if (s == null || s.isEmpty()) return false;
        refresh();
        return !Collections.disjoint(tags, s);
    }

    public TagSet2 copy() {
        // The copy's version and caches are not carried over, so it prunes on its first read once
        // the list version has moved past Long.MIN_VALUE.
        TagSet2 result = new TagSet2(owner);
        result.tags.addAll(tags);
        return result;
    }

    private final static String[] strings;

    // decodes the string table
    static {
        final int[] masks = {57, 84, 9, 121, 92, 60, 87};
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int key = 27;
        boolean lastPart = false;
        int pos = -1;
        // Each chunk is XORed with key ^ masks[j % 7], and the character after a chunk sets the
        // next chunk length.
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            } while (++j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second part has its own data, chunk length and key
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            key = 95;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }
}
