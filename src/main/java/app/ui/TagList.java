/*
 * Holds a session's tags in insertion order, with a lookup by name and a version counter. The
 * counter is raised by add and setAll, and by Tag edits through incrementVersion. Each replacement
 * or addition is reported to the owning session's save manager. It also carries view settings,
 * reads and writes the tags as XML, and builds a short description of a selected subset.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagList {
    private final List<Tag> tags;
    private final Map<String, Tag> tagsByName;
    /**
     * Starts at Long.MIN_VALUE, the same value a new TagSet2 records, so such a set skips pruning
     * until the first increment.
     */
    private long version = Long.MIN_VALUE;
    private int detailLevel = Integer.MAX_VALUE;
    private int displayMode;
    private ItemKind kind;
    private int typeIndex;

    private final static String[] strings;
    private static final String label;

    @Override
    public String toString() {
        return label;
    }

    public TagList() {
        tags = new ArrayList<>();
        tagsByName = new HashMap<>();
    }

    public void setAll(List<Tag> tags) {
        // Every current tag is logged as deleted before the new ones are logged as created, and
        // the version rises once for the whole replacement.
        for (Tag tag : this.tags) {
            tag.getOwner().getSaveManager().logSourceDeleted(tag);
        }
        this.tags.clear();
        tagsByName.clear();
        for (Tag tag : tags) {
            tag.getOwner().getSaveManager().logSourceCreated(tag);
            this.tags.add(tag);
            // If two tags share a name, the map keeps the later one while the list keeps both.
            tagsByName.put(tag.getName(), tag);
        }
        incrementVersion();
    }

    public void add(Tag tag) {
        // Tag does not override equals, so only the same object is skipped; a different tag with
        // the same name is appended and takes over the name entry.
        if (tags.contains(tag)) return;
        tag.getOwner().getSaveManager().logSourceCreated(tag);
        tags.add(tag);
        tagsByName.put(tag.getName(), tag);
        incrementVersion();
    }

    public int size() {
        return tags.size();
    }

    public Tag getByName(String name) {
        return tagsByName.get(name);
    }

    public boolean contains(Tag tag) {
        return tags.contains(tag);
    }

    public List<Tag> getTags() {
        return tags;
    }

    void readXml(Node elem, Session owner) {
        Node tagsElem = elem.findElement(strings[3]);
        // With no tags container the list is left as it is; otherwise each child element becomes a
        // Tag appended through add, so it is logged and counted.
        if (tagsElem == null) return;
        for (Node child : tagsElem.getElementsByName(
                strings[1])) {
            add(new Tag(child, owner));
        }
    }

    void writeXml(StreamingXmlWriter writer, boolean index) {
        writer.startElement(strings[0]);
        for (Tag tag : getTags()) {
            tag.writeXml(writer, index);
        }
        writer.endElement();
    }

    public long getVersion() {
        return version;
    }

    /** The highest detail level of the fields that are shown. */
    public int getDetailLevel() {
        return detailLevel;
    }

    public void setDetailLevel(int detailLevel) {
        this.detailLevel = detailLevel;
    }

    /** 1 where states not reviewed yet are left out of what is shown, 0 where they are shown. */
    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public ItemKind getKind() {
        return kind;
    }

    public void setKind(String code) {
        this.kind = ItemKind.fromName(code);
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(String index) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, and the old
        // index is kept.
        this.typeIndex = Integer.parseInt(index);
    }

    void incrementVersion() {
        ++version;
    }

    public int indexOf(Tag t) {
        return this.tags.indexOf(t);
    }

    public static String describe(Session owner, Set<Tag> tags) {
        // A null or empty set, and a set with no tag from the session list, all give the same
        // sentence-case placeholder.
        if (tags == null || tags.isEmpty()) return Messages.applyCase(strings[0], TextCase.Sentence);
        List<Tag> selectedTags = new ArrayList<>();
        TagList tagList = owner.getSettings();

        // Selected tags are collected in tag-list order, not set order; one tag gives its full
        // formatted text, several give their names joined by strings[2], e.g. list [a, b, c] with
        // set {c, a} gives a, separator, c.
        for (Tag tag : tagList.getTags()) {
            if (tags.contains(tag)) selectedTags.add(tag);
        }
        if (selectedTags.size() == 0) return Messages.applyCase(strings[0], TextCase.Sentence);
        if (selectedTags.size() == 1) return selectedTags.get(0).toString();

        StringBuilder result = new StringBuilder();
        for (Tag tag : selectedTags) {
            if (result.length() > 0) result.append(strings[2]);
            result.append(tag.getName());
        }
        return result.toString();
    }

    // decodes the string table, then builds the label
    static {
        final int[] masks = {58, 4, 19, 111, 4, 17, 68};
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int key = 30;
        boolean lastPart = false;
        int pos = -1;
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
            chunkLength = 2;
            key = 121;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        // The label is computed after strings is assigned, since it is the first table entry in
        // upper case.
        label = Messages.applyCase(strings[0], TextCase.Upper);
    }
}
