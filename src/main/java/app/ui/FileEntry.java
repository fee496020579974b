/*
 * Pairs a file with a category, a source string and a mutable enabled flag, and names each entry
 * by a shared static prefix followed by its numeric id. The source is turned into a Group4 only
 * when parseSource is called, and toString shows the file's base name rather than the generated
 * name.
 */
package app.ui;

import java.io.File;

public class FileEntry {

    public final String name;

    public final File file;

    public final String category;

    private final String source;

    private boolean enabled;

    public FileEntry(int id, File file, String category, String source) {
        this.name = idPrefix + id;
        this.file = file;
        this.category = category;
        this.source = source;
    }

    /**
     * Any exception thrown by Group4.findBook is caught and turned into null, so callers must
     * check for null.
     */
    public Group4 parseSource() {
        try {
            return Group4.findBook(source);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return file.getName();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private static final String idPrefix;

    // Decodes the name prefix.
    static {
        char[] chars = "".toCharArray();
        int k = 0;
        if (chars.length > 0) do {
            int mask;
            // The mask repeats every seven positions and is combined with 84 before the XOR.
            switch (k % 7) {
                case 0: mask = 71; break;
                case 1: mask = 59; break;
                case 2: mask = 118; break;
                case 3: mask = 46; break;
                case 4: mask = 58; break;
                case 5: mask = 72; break;
                default: mask = 70; break;
            }
            chars[k] = (char) (chars[k] ^ (84 ^ mask));
            k++;
        } while (k < chars.length);
        idPrefix = new String(chars).intern();
    }
}
