/*
 * Represents a cell position as a zero-based column and row, parsed from text made of a letter run
 * followed by a one-based row number and printed back in the same shape. Both the parser and
 * columnName use the length of the static letters table as their base, so the two conversions
 * invert each other. compareTo orders addresses row first, then column.
 */
package app.ui;

public class CellAddress implements Comparable<CellAddress> {
    int column;
    final int row;

    public CellAddress(int column, int row) {
        this.column = column;
        this.row = row;
    }

    /**
     * Leading alphabetic characters form the column part and the rest must parse as an integer or
     * Integer.parseInt throws; with Guard.value() null, "B3" gives row 2 and column 1.
     */
    public CellAddress(String s) {
        final String guard = Guard.value();
        int i = 0;
        while (Character.isAlphabetic(s.charAt(i))) {
            i++;
            if (guard != null)
                break;
        }
        String columnPart = s.substring(0, i);
        row = Integer.parseInt(s.substring(i)) - 1;
        int number = 0;
        for (char c : columnPart.toCharArray()) {
            if (guard != null)
                return;
            if (number > 0) {
                // Bijective numbering with base L = letters.length: "AA" gives 1, then 1*L+1, so
                // column L after the final minus one.
                number *= letters.length;
            }
            number += 1 + c - 'A';
            if (guard != null)
                break;
        }
        column = number - 1;
    }

    @Override
    public String toString() {
        return Messages2.format(formats[0], columnName(column), 1 + row);
    }

    @Override
    public int compareTo(CellAddress o) {
        // Rows compare first and columns only break ties; the result is a plain difference, not
        // limited to -1, 0 or 1.
        if (row == o.row)
            return column - o.column;
        return row - o.row;
    }

    private static char[] letters;

    /**
     * Reverses the parsing loop: i is shifted to one-based, and each round prepends letters[(i-1)
     * % L] and sets i to (i-1)/L; column L gives i = L+1, then letters[0] with i = 1, then
     * letters[0] again with i = 0, so two copies of the first letter.
     */
    private static String columnName(int i) {
        final String guard = Guard.value();
        String s = "";
        i++;
        do {
            char letter = letters[(i - 1) % letters.length];
            s = letter + s;
            i = (i - 1) / letters.length;
            // The loop ends here once i has reached zero, and only when Guard.value() returned
            // null.
            if (i <= 0)
                if (guard == null)
                    break;
        } while (true);
        return s;
    }

    private static final String[] formats;

    // decodes the string table
    static {
        String[] values = new String[2];
        int index = 0;
        String item = "";
        int value = item.length();
        // Each chunk's characters are XORed with 7 combined with a value picked by position modulo
        // seven; the first chunk is 4 characters long and the character after each chunk gives the
        // next chunk's length.
        char key = 4;
        int pos = -1;
        while (value > 0) {
            pos++;
            String code = item.substring(pos, pos + key);
            char[] chars = code.toCharArray();
            int n = chars.length;
            int i = 0;
            do {
                char c = chars[i];
                int keyValue;
                switch (i % 7) {
                case 0:
                    keyValue = 105;
                    break;
                case 1:
                    keyValue = 41;
                    break;
                case 2:
                    keyValue = 1;
                    break;
                case 3:
                    keyValue = 40;
                    break;
                case 4:
                    keyValue = 116;
                    break;
                case 5:
                    keyValue = 40;
                    break;
                default:
                    keyValue = 119;
                    break;
                }
                chars[i] = (char) (c ^ (7 ^ keyValue));
                i++;
            } while (i < n);
            String result = new String(chars).intern();

            values[index++] = result;
            pos += key;
            if (pos >= value)
                break;
            key = item.charAt(pos);
        }
        formats = values;
        // The second table entry supplies the column letters; when it is null the array is empty.
        letters = formats[1] == null ? new char[0] : formats[1].toCharArray();
    }
}
