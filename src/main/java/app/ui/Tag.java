/*
 * Models one tag of a Session: a name and value with formatted display text, a trimmed note, and
 * an optional TagFilter whose match result is cached until reset. Renames and value changes are
 * logged to the owner's save manager. Every update and every accepted filter change raises the
 * version of the session's tag list, which TagSet2 instances read to notice edits. Before the
 * session is initialized, canEdit locks tags by session safety, by a flag-controlled name, and by
 * the cached match.
 */
package app.ui;

import javax.swing.Icon;

public class Tag {

    private final Session owner;

    private String name = "";
    private String value = "";
    private String note = "";
    private String prefix = "";
    private String text = "";
    private TagFilter filter;
    /**
     * Sticky match result: once matches sets it true it stays true until resetMatch, and both
     * canEdit and getIcon read it.
     */
    private boolean matched = false;

    private final static Icon matchedIcon;
    private final static Icon unmatchedIcon;
    private final static String[] strings;

    public Tag(Session owner) {
        this.owner = owner;
    }

    public Tag(Node elem, Session owner) {
        this(owner);
        this.name = elem.setAttr("", "");
        this.value = elem.getValue();
        Node noteElem = elem.findElement(strings[8]);
        if (noteElem != null) {
            this.note = noteElem.getValue();
        }
        Node filterElem = elem.findElement(strings[11]);
        if (filterElem != null) {
            this.filter = TagFilter.parseStored(filterElem.getValue());
        }

        this.text = Messages2.format(strings[5], name, value);
        // The prefix is the first name.length() + 2 characters of the formatted text; substring
        // throws if the text is shorter than that.
        this.prefix = text.substring(0, name.length() + 2);
    }

    public void update(String name, String value) {
        // Changes are logged before the fields are assigned, so the save manager still sees the
        // old name and value on this tag and gets the new one as an argument.
        if (!this.name.equals(name)) {
            owner.getSaveManager().logSourceChanged(this, name);
        }
        if (!this.value.equals(value)) {
            owner.getSaveManager().logSourceNote(this, value);
        }
        this.name = name;
        this.value = value;
        this.text = Messages2.format(strings[7], name, value);
        this.prefix = text.substring(0, name.length() + 2);

        // The version rises even when neither field changed, so TagSet2 instances of this session
        // re-check their tags on next access.
        owner.getSettings().incrementVersion();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(boolean index) {
        if (index) {
            // The index is the tag's position in the session's tag list, or -1 from List.indexOf
            // if it is absent; e.g. the third tag gives strings[1] followed by 2.
            int edpos = owner.getSettings().indexOf(this);
            return strings[1] + edpos;
        } else {
            return name;
        }
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    public void writeXml(StreamingXmlWriter writer, boolean index) {
        writer.startElement(strings[4]);
        writer.writeAttribute("", getDisplayName(index));
        // Indexed output carries only the position-based name and the filter, without value or
        // note.
        if (!index) {
            writer.writeText(this.value);
            writer.writeValue(strings[10], this.note);
        }
        if (filter != null) {
            writer.writeElement(strings[0], filter.toText());
        }
        writer.endElement();
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        // A null note is stored as an empty string, and surrounding whitespace is dropped.
        if (note == null) {
            note = "";
        }
        this.note = note.trim();
    }

    public boolean canEdit() {
        // Without an owner, or once the owner is initialized, every tag is editable; before that,
        // a filtered tag stays locked until its filter has matched.
        if (owner != null && !owner.isInitialized()) {
            if (!Session.isSafe(this.owner)) {
                return false;
            }
            if (Messages.isFlagSet(strings[2]) && name.equals(strings[9])) {
                return false;
            }
            if (filter == null) {
                return true;
            } else {
                return matched;
            }
        } else {
            return true;
        }
    }

    public void setFilterText(String filterText) {
        if (!canEdit()) {
            Dialogs.warnOnce(owner, this);
            return;
        }

        // Null or empty text removes the filter, and anything else is parsed; setFilter repeats
        // the editability check.
        if (filterText == null || filterText.length() == 0) {
            setFilter(null);
            return;
        } else {
            setFilter(TagFilter.parse(filterText));
        }
    }

    public void setFilter(TagFilter filter) {
        if (!canEdit()) {
            Dialogs.warnOnce(owner, this);
            return;
        }

        this.filter = filter;
        // The version bump lets TagSet2 caches notice the new filter.
        owner.getSettings().incrementVersion();
    }

    public TagFilter getFilter() {
        return filter;
    }

    public boolean matches(String t) {
        if (filter == null) {
            return true;
        } else {
            // The filter is consulted only while no match has been recorded, so after one matching
            // text later calls return true without testing t.
            if (!matched) {
                matched = filter.matches(t);
            }
            return matched;
        }
    }

    public void resetMatch() {
        matched = false;
    }

    public Icon getIcon() {
        // Tags without a filter have no icon; filtered tags show the matched or unmatched icon
        // from the cached state.
        if (filter == null) {
            return null;
        } else {
            return matched
                    ? matchedIcon
                    : unmatchedIcon;
        }
    }

    public Session getOwner() {
        return owner;
    }

    public void setName(String name) {
        update(name, getValue());
    }

    public void setValue(String value) {
        update(getName(), value);
    }

    // decodes the string table, then loads the icons
    static {
        final int[] masks = {2, 72, 37, 68, 7, 53, 41};
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int key = 107;
        boolean lastPart = false;
        int pos = -1;
        // Each chunk is XORed character by character with key ^ masks[j % 7]; the character after
        // a chunk gives the next chunk's length, and pos++ steps over it.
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
            chunkLength = 4;
            key = 41;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        // The icons are loaded only after strings is assigned, since their names come from the
        // table.
        matchedIcon = Messages.loadIcon(strings[6]);
        unmatchedIcon = Messages.loadIcon(strings[3]);
    }
}
