/*
 * Holds one element of a target list as built by RuleSet. toString gives each kind its own label,
 * taken from a table built at class load.
 */
package app.ui;

// kind 0 carries a text; kinds 1 and 2 are operators without text
class RuleToken {

    final int kind;
    final String text;

    RuleToken(final int kind, final String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public String toString() {
        if (kind == 0) {
            // The text is appended after the label, so a null text prints as "null".
            return labels[0] + text;
        }
        if (kind == 1) {
            return labels[2];
        }
        if (kind == 2) {
            return labels[1];
        }
        // Kinds other than 0, 1 and 2 print as their number.
        return String.valueOf(kind);
    }

    private static final String[] labels;

    // string table, decoded once at class load
    static {
        final int[] mask = {108, 108, 66, 32, 20, 16, 17};
        final String[] decoded = new String[3];
        int count = 0;
        final String pool = "";
        final int poolLength = pool.length();
        int chunkLength = 5;
        int position = -1;
        // Each entry after the first is preceded by one char holding its length, and each char is
        // XORed with a mask value that cycles every seven chars.
        while (poolLength > 0) {
            position++;
            final char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (40 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= poolLength) {
                break;
            }
            chunkLength = pool.charAt(position);
        }
        labels = decoded;
    }
}
