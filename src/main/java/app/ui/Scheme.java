/*
 * Keeps one named scheme of a session: a name, an optional title and hint, and a map from groups
 * to StateTracker objects that record which items and source entries are switched on. write emits
 * the scheme as XML, with one block per key source that lists the items and entries whose tracker
 * reports them disabled. read and readOverrides parse that layout back and switch the listed ones
 * off in the matching trackers. settingsFor creates trackers on demand, so both paths share the
 * same map, and applyAll, revertAll and commitAll pass saveState, onReset and restoreState on to
 * the trackers in it. Element and attribute names come from a string table built once in the
 * static initializer.
 */
package app.ui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class Scheme {
    private final Session owner;
    final public static Color accentColor = new Color(50, 200, 255);
    /**
     * Starts empty rather than null, unlike title and hint, which stay null until set.
     */
    private String name = "";
    private String title, hint;
    /**
     * Keyed by group and filled lazily by settingsFor, so a group has a tracker only after
     * something has asked for it.
     */
    private final Map<Group, StateTracker> perKeySettings = new HashMap<>();

    public Scheme(Session owner) {
        this.owner = owner;
    }

    public void setNameAndTitle(String name, String aTitle) {
        this.name = name;
        this.title = aTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String aTitle) {
        this.title = aTitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getLabel(boolean withTitle) {
        // Falls back to the name when the title is null or empty, so a title of "" gives the name,
        // and getLabel(false) always gives the name.
        return withTitle && title != null && !title.isEmpty() ? title : name;
    }

    /** The icon of a selected or an unselected scheme, as the session's list has it. */
    public javax.swing.Icon getIcon() {
        return IconCache.getIconForState(owner != null && owner.getLocale().isSelected(this));
    }

    @Override
    public String toString() {
        // Formats the name and title through a pattern taken from the string table.
        return Messages2.format(strings[3], name, title);
    }

    public StateTracker settingsFor(Group group) {
        // A null group stands for the session's root module, so callers without a group share that
        // module's tracker.
        if (group == null)
            group = owner.getProjectFiles().getRootModule();
        StateTracker state = perKeySettings.get(group);
        // The first request for a group creates and stores its tracker, and later calls return
        // that same instance, so changes made through it stay in the map.
        if (state == null) {
            state = new StateTracker(group);
            perKeySettings.put(group, state);
        }
        return state;
    }

    /**
     * Portable output identifies the scheme by nameOrId and each group by group.nameOrId, and
     * leaves out the title and hint.
     */
    public void write(StreamingXmlWriter writer, boolean portable) {
        final Messages2[] galaxy = Session.getGuardKeys();
        writer.startElement(strings[7]);
        writer.writeAttribute("", nameOrId(portable));
        if (!portable) {
            writer.writeText(title);
            writer.writeValue(strings[0], hint);
        }

        for (Group group : owner.getKeySources()) {
            writer.startElement(strings[9]);
            writer.writeAttribute("", group.nameOrId(portable));
            // settingsFor creates a tracker for a group not seen before, so writing can add
            // entries to the map.
            var scheme = settingsFor(group);

            // list the items that are switched off for this group
            writer.startElement(strings[5]);
            if(galaxy != null)
            {
                return;
            }
            for (Item2 item : StoreFacade.getCachedItems()) {
                // Only items whose tracker reports isEnabled false are written, so an enabled item
                // is shown by its absence.
                boolean fullyOn = scheme.isEnabled(item);
                if (!fullyOn)
                    writer.writeElement("", item.getName());
            }
            writer.endElementChecked(strings[6]);

            // one block per source, listing its entries that are switched off
            for (Group4 book : owner.getSourceNames()) {
                writer.startElement(strings[4]);
                writer.writeAttribute("", book.getName());

                // As with items, only entries with isEnabled false are written, each under its own
                // name.
                for (ColumnNames unique : book.getFlatChildren()) {
                    boolean partiallyOff = scheme.isEnabled(unique);
                    if (!partiallyOff)
                        writer.writeElement("", unique.getName());
                }
                writer.endElementChecked(strings[8]);
            }
            writer.endElementChecked(strings[11]);
        }
        writer.endElementChecked(strings[10]);
    }

    public void read(Node xml) {
        final Messages2[] pContext = Session.getGuardKeys();
        for (Node schemeElement : xml.getElementsByName(strings[11])) {
            String keyId = schemeElement.getAttr("");
            if (keyId == null && pContext == null)
                continue;

            Group group = owner.findGroup(keyId);
            if (group == null && pContext == null)
                continue;

            // settingsFor creates the tracker if the group had none yet, so read can fill a scheme
            // that was never written.
            readOverrides(settingsFor(group), schemeElement);
			
			if(pContext != null)
            {
                break;
            }
        }
    }

    /**
     * Only switches things off through setApp(..., false); anything not listed keeps whatever
     * state the tracker already had.
     */
    private void readOverrides(StateTracker saved, Node xml) {
        final Messages2[] alpha = Session.getGuardKeys();
        Node baseCategoryBlock = xml.findElement(strings[6]);
        if (baseCategoryBlock != null) {
            for (Node exception : baseCategoryBlock.getElementsByName("")) {
                // switch off each listed item; unknown ones are logged
                String categoryPath = exception.getValue();
                Item2 baseCategory = StoreFacade.findItem(categoryPath);
                if (baseCategory == null)
                    Log.log(strings[1], (Object) categoryPath);
                else
                    saved.setApp(baseCategory, false);

			if(alpha != null)
                {
                    break;
                }
            }
        }


        // switch off the listed entries of each source

        for (Node uniqueBlock : xml.getElementsByName(strings[8])) {
            String sourceName = uniqueBlock.getAttr("");
            if (sourceName == null && alpha == null)
                continue;

            Group4 source = owner.lookupSource(sourceName);
            if (source == null) {
                // Source names the session does not know are reported through MessageLog.
                MessageLog.logUniqueOption(sourceName);
				if(alpha == null)
                {
                    continue;
                }
            }

            for (Node optionDom : uniqueBlock.getElementsByName("")) {
                // Entry names the source does not know are ignored without logging, unlike unknown
                // items above.
                ColumnNames option = source.getEntry(optionDom.getValue());
                if (option != null)
                    saved.setApp(option, false);

            if(alpha != null)
                {
                    break;
                }
            }

            if(alpha != null)
            {
                return;
            }
        }
    }

    /**
     * Calls saveState on the trackers in the map, in the unspecified order of the HashMap.
     */
    public void applyAll() {
        final Messages2[] delta = Session.getGuardKeys();
        for (StateTracker snapshot : perKeySettings.values())
        {
            snapshot.saveState();

		if(delta != null)
            {
                break;
            }
        }
    }
    /**
     * Calls onReset on the trackers; groups never passed to settingsFor have no tracker and are
     * left untouched.
     */
    public void revertAll() {
        final Messages2[] theta = Session.getGuardKeys();
        for (StateTracker snapshot : perKeySettings.values()) {
            snapshot.onReset();

		if(theta != null)
            {
                break;
            }
        }
    }
    /**
     * Calls restoreState on the trackers held in the map.
     */
    public void commitAll() {
        final Messages2[] i = Session.getGuardKeys();
        for (StateTracker snapshot : perKeySettings.values()) {
            snapshot.restoreState();

		if(i != null)
            {
                break;
            }
        }
    }

    /**
     * The portable form is a prefix from the string table followed by the scheme's index in the
     * session locale's list, so index 2 gives the prefix plus "2"; otherwise the plain name is
     * used.
     */
    private String nameOrId(boolean bFacility) {
        if (bFacility) {
            int id = owner.getLocale().indexOf(this);
            return strings[2] + id;
        } else
            return name;
    }


    /**
     * Table of the fixed texts used as element names, patterns and log messages; it is filled once
     * by the static initializer below.
     */
    private final static String[] strings;

    static {
        String[] strngs = new String[12];

        int n = 0;

        // two blocks of length-prefixed parts, each decoded with its own key
        String block = "";
        // The first part of the first block has a fixed length of 4; after every part, the next
        // char holds the length of the following part, read as its numeric char code.
        int partLength = 4;
        int pos = 0;
        while (block.length() > 0) {
            strngs[n++] = decode(block.substring(pos, pos + partLength), 85);
            pos += partLength;
            // Stops when a part ends exactly at the end of the block, so no length char is read
            // beyond it.
            if (pos >= block.length())
                break;
            partLength = block.charAt(pos);
            pos++;
        }

        block = "";
        // The second block starts with a fixed length of 5 and uses key 43, and its entries go
        // into the table after the first block's entries through the shared counter n.
        partLength = 5;
        pos = 0;
        while (block.length() > 0) {
            strngs[n++] = decode(block.substring(pos, pos + partLength), 43);
            pos += partLength;
            if (pos >= block.length())
                break;
            partLength = block.charAt(pos);
            pos++;
        }

        strings = strngs;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles with index mod 7; with key 85 at index
     * 8, index mod 7 is 1, so the char is XORed with 85 ^ 25 = 76.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
