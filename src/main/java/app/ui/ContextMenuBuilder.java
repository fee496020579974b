/*
 * Builds a popup menu for a graph panel: a root entry, then four submenus that each list every
 * name from the NamedEntryTable the session returns for the panel's context. The submenus are
 * created on the first rebuild and only emptied and refilled afterwards, so the same JMenu objects
 * serve every popup this builder creates. Static accessors give the entry objects built here the
 * window, name table and host, and let them trigger a rebuild. All captions come from Messages2,
 * looked up with keys decoded in the static initializer.
 */
package app.ui;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ContextMenuBuilder {

    private final Window window;
    private final NamedEntryTable nameTable;
    private final BaseGraphView host;
    private JMenu primaryMenu;
    private JMenu secondaryMenu;
    private JMenu quaternaryMenu;
    private JMenu tertiaryMenu;
    private static final String keys[];

    static {
        // Decodes the keys, packed as length-prefixed XOR-masked pieces
        String[] decoded = new String[7];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstLengths = {6, 6};
        int[] seeds = {79, 39};
        // Each packed part is walked piece by piece: a piece of the current length is unmasked and
        // stored, and the character right after it gives the next piece's length.
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int pieceLength = firstLengths[part];
            int pos = 0;
            while (source.length() > 0) {
                char[] chars = source.substring(pos, pos + pieceLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    // The mask cycles through seven fixed values by position within the piece and
                    // is combined with the part's seed, so for part 0 the first character is XORed
                    // with 79 ^ 10 = 69.
                    switch (j % 7) {
                        case 0:
                            mask = 10;
                            break;
                        case 1:
                            mask = 79;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 17;
                            break;
                        case 5:
                            mask = 81;
                            break;
                        default:
                            mask = 86;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (seeds[part] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += pieceLength;
                if (pos >= source.length()) {
                    break;
                }
                pieceLength = source.charAt(pos);
                pos++;
            }
        }
        keys = decoded;
    }

    /**
     * These must stay after the static block because static initializers run in textual order;
     * placed above it, they would read keys before it is assigned.
     */
    static final String firstLabel = Messages2.getMessage(keys[4]);
    static final String secondLabel = Messages2.getMessage(keys[5]);
    private static final String[] labels = new String[]{firstLabel, secondLabel};

    ContextMenuBuilder(Window window, Session contextSession, GraphPanel context) {
        super();
        this.window = window;
        this.nameTable = contextSession.getLogView(context.getContext());
        this.host = context;
    }

    /**
     * rebuildMenus runs before any add so the four menu fields exist and list the current names.
     */
    JPopupMenu createPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu(Messages2.getMessage(keys[6]));
        rebuildMenus();
        popupMenu.add(new PopupRootEntry(this, null));
        popupMenu.add(primaryMenu);
        popupMenu.add(secondaryMenu);
        popupMenu.addSeparator();
        popupMenu.add(tertiaryMenu);
        popupMenu.add(quaternaryMenu);
        return popupMenu;
    }

    /**
     * Each submenu is created with its caption once and cleared on later calls, then gets one
     * entry per name; an empty table leaves all four empty. The tertiary menu takes keys[3] and
     * the quaternary keys[2].
     */
    private void rebuildMenus() {
        if (primaryMenu == null) {
            primaryMenu = new JMenu(Messages2.getMessage(keys[0]));
        } else {
            primaryMenu.removeAll();
        }
        Collection<String> names = this.nameTable.getNames();
        for (String name : names) {
                primaryMenu.add(new PrimaryMenuEntry(this, name, null));
        }

        if (secondaryMenu == null) {
            secondaryMenu = new JMenu(Messages2.getMessage(keys[1]));
        } else {
            secondaryMenu.removeAll();
        }
        for (String name : names) {
                secondaryMenu.add(new SecondaryMenuEntry(this, name, null));
        }

        if (tertiaryMenu == null) {
            tertiaryMenu = new JMenu(Messages2.getMessage(keys[3]));
        } else {
            tertiaryMenu.removeAll();
        }
        for (String name : names) {
           tertiaryMenu.add(new TertiaryMenuEntry(this, name, null));
        }

        if (quaternaryMenu == null) {
            quaternaryMenu = new JMenu(Messages2.getMessage(keys[2]));
        } else {
            quaternaryMenu.removeAll();
        }
        for (String name : names) {
            quaternaryMenu.add(new QuaternaryMenuEntry(this, name, null));
        }
    }

    static Window getWindow(ContextMenuBuilder menu) {
        return menu.window;
    }

    static NamedEntryTable getNameTable(ContextMenuBuilder menu) {
        return menu.nameTable;
    }

    static BaseGraphView getHost(ContextMenuBuilder menu) {
        return menu.host;
    }

    /**
     * Rebuilds in place, so menus already attached to a popup show the new names.
     */
    static void refreshMenus(ContextMenuBuilder menu) {
        menu.rebuildMenus();
    }

    static String[] getLabels() {
        return labels;
    }

}
