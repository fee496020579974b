/*
 * Hands out Swing icons that are loaded through Messages2.loadIcon on first request and kept in
 * static fields, so a successful load is reused by later calls. Resource names come from a table
 * filled once by the static initializer. It cuts length-prefixed segments from two encoded blocks
 * and XOR-decodes each block with its own key. Each getter reads fixed table slots. Some getters
 * load a pair or an array of icons together and pick one by a boolean, an index or an enum
 * ordinal. Several node getters prefer the Group4's own icon before falling back to a cached one.
 */
package app.ui;

import java.util.Arrays;

import javax.swing.Icon;

/**
 * Lazily loaded and cached icons.
 */
public class IconCache {

    // Icons, loaded on first use
    private static Icon iconA, iconB, iconC, iconD, iconE, iconF, iconG, iconH, iconI, iconJ;
    private static Icon iconK, iconL, iconM, iconN, iconO, iconP, iconQ, iconR, iconS, iconT;
    private static Icon iconU, iconV, iconW, iconX, iconY, iconZ;
    private static Icon iconUpperA, iconUpperB, iconUpperC, iconUpperD, iconUpperE;
    private static Icon iconUpperF, iconUpperG, iconUpperH, iconUpperI;

    // Icon arrays, built on first use and looked up by index or ordinal
    private static Icon[] iconArrayJ, iconArrayK, iconArrayL, iconArrayM;

    // Icon resource names, decoded at class load
    private static final String[] resourcePaths;

    static {
        // The capacity of 49 matches the highest slot any getter reads, index 48; decoding more
        // than 49 segments would throw ArrayIndexOutOfBoundsException.
        String[] table = new String[49];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first block starts with a 16-char segment decoded with key 100; the second block,
        // switched in below, starts with an 8-char segment and key 66.
        int segmentLength = 16;
        // pos starts at -1 because each pass pre-increments it to step over the length char in
        // front of a segment; for the first segment this lands on 0.
        int pos = -1;
        int key = 100;
        boolean secondBlock = false;
        while (dataLength > 0) {
            pos++;
            // With segmentLength 16 and pos 0, the segment is chars 0 to 15; pos then becomes 16,
            // the char there gives the next length, and the next pass starts reading at 17.
            String segment = data.substring(pos, pos + segmentLength);
            table[count++] = decode(segment, key);
            // each segment is followed by the length of the next one
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // At the end of the first block, the second block is loaded and the cursor, length and
            // key are reset; at the end of the second block, the loop stops.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 8;
            pos = -1;
            key = 66;
            secondBlock = true;
        }
        resourcePaths = table;
    }

    /**
     * Each char is XORed with key ^ mask(i), so decoding the result again with the same key gives
     * back the input; intern() makes equal names share one String instance.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        // a string of at most one char is decoded once before the length is checked
        boolean checked = chars.length > 1;
        while (!checked || i < chars.length) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
            checked = true;
        }
        return new String(chars).intern();
    }

    /**
     * Picks one of seven fixed values by index modulo 7, so the XOR pattern repeats every seven
     * characters of a segment.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 92;
            case 1:
                return 6;
            case 2:
                return 46;
            case 3:
                return 16;
            case 4:
                return 33;
            case 5:
                return 87;
            default:
                return 79;
        }
    }

    public static Icon getIconA() {
        // If loadIcon yields null, the field stays null and the load is tried again on the next
        // call; every single-icon getter below follows the same pattern.
        if (iconA == null) iconA = Messages2.loadIcon(resourcePaths[19]);
        return iconA;
    }

    public static Icon getIconB() {
        if (iconB == null) iconB = Messages2.loadIcon(resourcePaths[40]);
        return iconB;
    }

    public static Icon getIconC() {
        if (iconC == null) iconC = Messages2.loadIcon(resourcePaths[13]);
        return iconC;
    }

    public static Icon getIconD() {
        if (iconD == null) iconD = Messages2.loadIcon(resourcePaths[12]);
        return iconD;
    }

    public static Icon getIconE() {
        if (iconE == null) iconE = Messages2.loadIcon(resourcePaths[18]);
        return iconE;
    }

    public static Icon getIconF() {
        if (iconF == null) iconF = Messages2.loadIcon(resourcePaths[44]);
        return iconF;
    }

    public static Icon getIconG() {
        if (iconG == null) iconG = Messages2.loadIcon(resourcePaths[47]);
        return iconG;
    }

    public static Icon getIconH() {
        if (iconH == null) iconH = Messages2.loadIcon(resourcePaths[27]);
        return iconH;
    }

    public static Icon getIconI() {
        if (iconI == null) iconI = Messages2.loadIcon(resourcePaths[42]);
        return iconI;
    }

    public static Icon getIconJ() {
        if (iconJ == null) iconJ = Messages2.loadIcon(resourcePaths[3]);
        return iconJ;
    }

    /** Returns selected (K) or unselected (L) icon based on boolean state. */
    public static Icon getIconForState(boolean selected) {
        // Only iconK is tested, so both icons of the pair are loaded together, and both are loaded
        // again on each call while iconK is still null.
        if (iconK == null) {
            iconK = Messages2.loadIcon(resourcePaths[30]);
            iconL = Messages2.loadIcon(resourcePaths[32]);
        }
        return selected ? iconK : iconL;
    }

    public static Icon getIconK() {
        if (iconM == null) iconM = Messages2.loadIcon(resourcePaths[26]);
        return iconM;
    }

    public static Icon getIconL() {
        if (iconN == null) iconN = Messages2.loadIcon(resourcePaths[31]);
        return iconN;
    }

    public static Icon getIconM() {
        if (iconO == null) iconO = Messages2.loadIcon(resourcePaths[5]);
        return iconO;
    }

    public static Icon getIconN() {
        if (iconP == null) iconP = Messages2.loadIcon(resourcePaths[43]);
        return iconP;
    }

    public static Icon getIconO() {
        if (iconQ == null) iconQ = Messages2.loadIcon(resourcePaths[37]);
        return iconQ;
    }

    public static Icon getIconP() {
        if (iconR == null) iconR = Messages2.loadIcon(resourcePaths[6]);
        return iconR;
    }

    public static Icon getIconQ() {
        if (iconS == null) iconS = Messages2.loadIcon(resourcePaths[10]);
        return iconS;
    }

    /**
     * These named getters delegate to the letter getters, so each named getter and its letter
     * getter share one cached icon.
     */
    public static Icon getPrimaryFlagIcon() {
        return getIconK();
    }

    public static Icon getPrimarySpecialIcon() {
        return getIconL();
    }

    public static Icon getPrimaryExtraIcon() {
        return getIconM();
    }

    public static Icon getPrimaryIcon() {
        return getIconN();
    }

    public static Icon getFlagIcon() {
        return getIconO();
    }

    public static Icon getSpecialIcon() {
        return getIconP();
    }

    public static Icon getExtraIcon() {
        return getIconQ();
    }

    public static Icon getDefaultIcon() {
        return getIconR();
    }

    /**
     * Returns node icon with fallback chain: book.getIcon() -> default fallback.
     */
    public static Icon getNodeIcon(Group4 book) {
        // getIcon() may be called twice; a null book or a null book icon falls through to the
        // cached default.
        if (book != null && book.getIcon() != null) return book.getIcon();
        if (iconU == null) iconU = Messages2.loadIcon(resourcePaths[35]);
        return iconU;
    }

    /**
     * Returns the book's own icon, or a cached default (V).
     */
    public static Icon getNodeStateIcon(Group4 book, ColumnNames node) {
        // node is not read here; the result depends on book alone.
        if (book != null && book.getIcon() != null) return book.getIcon();
        if (iconV == null) iconV = Messages2.loadIcon(resourcePaths[45]);
        return iconV;
    }

    /**
     * Returns node type icon based on tags and priority.
     * Without tags: returns getNodeIcon(book). With tags: indexed by the node's priority ordinal.
     */
    public static Icon getNodeTypeIcon(Group4 book, ColumnNames node) {
        // book must be non-null here, since hasTags() is called on it before any check.
        if (!book.hasTags()) return getNodeIcon(book);
        if (iconArrayJ == null) {
            iconArrayJ = new Icon[]{
                    Messages2.loadIcon(resourcePaths[36]),
                    Messages2.loadIcon(resourcePaths[33]),
                    Messages2.loadIcon(resourcePaths[28]),
                    Messages2.loadIcon(resourcePaths[9])
            };
        }
        // The four icons are stored in ordinal order, so a priority with ordinal 2 gets the third
        // icon loaded above.
        return iconArrayJ[node.getPriority().ordinal()];
    }

    public static Icon getNodeFallbackIcon(Group4 book) {
        if (book != null && book.getIcon() != null) return book.getIcon();
        if (iconW == null) iconW = Messages2.loadIcon(resourcePaths[46]);
        return iconW;
    }

    /**
     * Returns default node icon (X) with fallback: book.getIcon() -> cached iconX.
     */
    public static Icon getNodeDefaultIcon(Group4 book) {
        if (book != null && book.getIcon() != null) return book.getIcon();
        if (iconX == null) iconX = Messages2.loadIcon(resourcePaths[11]);
        return iconX;
    }

    public static Icon getIconR() {
        if (iconY == null) iconY = Messages2.loadIcon(resourcePaths[41]);
        return iconY;
    }

    /**
     * Returns an icon for the given priority.
     * Uses Z as base fallback; each of the four entries is loaded by its index,
     * and entries that fail to load keep the base icon.
     * Caches in the K array (allocated lazily).
     */
    public static Icon getEnumIcon(Priority priority) {
        Messages2[] guard = FlowGuard.texts();

        // Z is loaded before the array so it can fill every entry whose own load yields null.
        if (iconZ == null) iconZ = Messages2.loadIcon(resourcePaths[8]);
        if (iconArrayK == null) {
            iconArrayK = new Icon[4];
            Arrays.fill(iconArrayK, iconZ); // every entry starts as the base icon Z
            int i = 0;
            for (; i < iconArrayK.length; i++) {
                // Each path joins the slot-29 name, the loop index and the slot-24 name; for
                // example, index 3 gives that prefix, then "3", then the suffix.
                Icon icon = Messages2.loadIcon(resourcePaths[29] + i + resourcePaths[24]);

                if (guard == null) return icon;
                if (icon != null) iconArrayK[i] = icon;
            }
        }
        // Once the array has been built, later calls skip the loop and only do the ordinal lookup.
        return iconArrayK[priority.ordinal()];
    }

    public static Icon getIconS() {
        if (iconUpperA == null) iconUpperA = Messages2.loadIcon(resourcePaths[38]);
        return iconUpperA;
    }

    public static Icon getIconT() {
        if (iconUpperB == null) iconUpperB = Messages2.loadIcon(resourcePaths[4]);
        return iconUpperB;
    }

    public static Icon getIconU() {
        if (iconUpperC == null) iconUpperC = Messages2.loadIcon(resourcePaths[17]);
        return iconUpperC;
    }

    public static Icon getIconV() {
        if (iconUpperD == null) iconUpperD = Messages2.loadIcon(resourcePaths[48]);
        return iconUpperD;
    }

    public static Icon getIconForFlag(boolean flag) {
        // As with getIconForState, only the first icon of the pair is tested, so both are loaded,
        // and reloaded, together.
        if (iconUpperE == null) {
            iconUpperE = Messages2.loadIcon(resourcePaths[1]);
            iconUpperF = Messages2.loadIcon(resourcePaths[14]);
        }
        return flag ? iconUpperE : iconUpperF;
    }

    public static Icon getIconW() {
        if (iconUpperG == null) iconUpperG = Messages2.loadIcon(resourcePaths[23]);
        return iconUpperG;
    }

    public static Icon getIconX() {
        if (iconUpperH == null) iconUpperH = Messages2.loadIcon(resourcePaths[39]);
        return iconUpperH;
    }

    public static Icon getIconY() {
        if (iconUpperI == null) iconUpperI = Messages2.loadIcon(resourcePaths[20]);
        return iconUpperI;
    }

    /**
     * Returns icon from 4-element cached array indexed by value.
     */
    public static Icon getIndexedIcon(int index) {
        if (iconArrayL == null) {
            iconArrayL = new Icon[]{
                    Messages2.loadIcon(resourcePaths[0]),
                    Messages2.loadIcon(resourcePaths[25]),
                    Messages2.loadIcon(resourcePaths[15]),
                    Messages2.loadIcon(resourcePaths[21])
            };
        }
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        return iconArrayL[index];
    }

    public static Icon getEnumAltIcon(Priority priority) {
        if (iconArrayM == null) {
            iconArrayM = new Icon[]{
                    Messages2.loadIcon(resourcePaths[22]),
                    Messages2.loadIcon(resourcePaths[16]),
                    Messages2.loadIcon(resourcePaths[2]),
                    Messages2.loadIcon(resourcePaths[34])
            };
        }
        // Uses the same ordinal order as getEnumIcon but has no fallback, so an entry whose load
        // yields null stays null.
        return iconArrayM[priority.ordinal()];
    }

    public static Icon getIconZ() {
        // Caches in the field iconT, which does not match this getter's letter.
        if (iconT == null) iconT = Messages2.loadIcon(resourcePaths[7]);
        return iconT;
    }
}
