/*
 * Option subclass whose text is fixed at construction from two format strings, so none of its
 * label accessors use the lazy display-name cache in Option. The full label combines the summary
 * of the option registered at the given level with the class name and label, and the summary shows
 * only the class name. Because of that lookup, an option must already be registered at the given
 * level before a node is built.
 */
package app.ui;

public class StubClassNode extends Option {
    private final String label;
    private final String shortLabel;
    private final String qualifiedLabel;
    private static final String[] LABEL_FORMATS;

    /**
     * The level given here is used directly for the registry lookup, although the superclass may
     * store an inherited level when this one is negative.
     */
    public StubClassNode(String clsName, String label, Option parent, int level) {
        super(clsName, label, parent, level);
        Option levelObj = LevelRegistry.levelAt(level);
        this.qualifiedLabel = Messages2.format(LABEL_FORMATS[1], levelObj.getSummary(), clsName, label);
        // Label and full label are the same string; only the summary differs.
        this.label = this.qualifiedLabel;
        this.shortLabel = Messages2.format(LABEL_FORMATS[0], clsName);
    }

    @Override
    public String getSummary() {
        return this.shortLabel;
    }

    @Override
    public String getFullLabel() {
        return this.qualifiedLabel;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    // Unpacks the format strings from length-prefixed, XOR-masked chunks.
    static {
        String[] decoded = new String[2];
        int count = 0;
        int[] mask = {27, 84, 22, 84, 55, 67, 7};
        String packed = "";
        int length = packed.length();
        int chunkLength = 4;
        int pos = -1;
        while (length > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int idx = 0; idx < chars.length; idx++) {
                chars[idx] = (char) (chars[idx] ^ (109 ^ mask[idx % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        LABEL_FORMATS = decoded;
    }
}
