/*
 * Finds a file for a named purpose and remembers the user's choice in PrefStore, under a key built
 * from the lowercased name and the values of Dates.getWidth and Dates.getHeight. The constructor
 * resolves a starting location from the saved preference, or else from the single matching file in
 * the directory returned by getUserHome. locateFor then shows a FileChooser, created lazily on
 * first use, with that location preselected. On a confirmed pick it stores the file's canonical
 * path under the same key, so the next FileLocator built with that name starts from it.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileLocator
{
    /**
     * Fixed at construction, so each instance reads and writes exactly one preference entry.
     */
    private final String cacheKey;
    /**
     * Created by initLocator on the first locateFor call and reused afterwards.
     */
    private FileChooser locator;
    /**
     * Stays null when there is no saved path and no unique candidate.
     */
    private File location;
    private static final String[] strings;
    
    public FileLocator(final String name) {
        this.cacheKey = String.format(FileLocator.strings[8], name.toLowerCase(), Dates.getWidth(), Dates.getHeight());
        Log.debug(FileLocator.strings[5], (Object)this.cacheKey);
        final String value = PrefStore.getValue(this.cacheKey, "");
        // A saved path that no longer exists is discarded, and the code falls through to the
        // directory scan.
        if (value.length() > 0) {
            this.location = new File(value);
            if (!this.location.exists()) {
                this.location = null;
            }
        }
        if (this.location == null) {
            // listFiles returns null when the path is not a readable directory; filterFiles turns
            // that into an empty list.
            final File[] homeFiles = getUserHome().listFiles();
            final List<File> candidates = this.filterFiles(homeFiles);
            Log.debug(FileLocator.strings[9], candidates);
            // Only a single match is taken. No match, or several, leaves location null; for
            // example, two matching files give no default.
            if (candidates.size() == 1) {
                this.location = candidates.get(0);
            }
        }
        // getCanonicalPath may throw, but the value is only logged, so the failure is ignored.
        try {
            Log.debug(FileLocator.strings[7], (Object)((this.location == null) ? FileLocator.strings[3] : this.location.getCanonicalPath()));
        }
        catch (IOException ex) {
            // the path is only logged
        }
    }
    
    private List<File> filterFiles(final File[] files) {
        final boolean suppressed = Dialogs.isSuppressed();
        final ArrayList<File> list = new ArrayList<File>();
        if (files == null) {
            return list;
        }
        // A file is kept when its name ends with the suffix held in strings[6].
        for (final File file : files) {
            if (file.getName().endsWith(FileLocator.strings[6])) {
                list.add(file);
            }
            if (suppressed) {
                break;
            }
        }
        return list;
    }
    
    public File getLocation() {
        return this.location;
    }
    
    public File locateFor(final GraphicsConfiguration graphicsConfiguration) {
        if (this.locator == null) {
            this.initLocator();
        }
        this.locator.setDialogTitle(Messages.getString(FileLocator.strings[0]));
        if (this.location != null) {
            this.locator.setSelectedFile(this.location);
            this.locator.addRecent(this.location);
        }
        // Any result other than 0 keeps the previous location and returns it without touching
        // preferences.
        if (this.locator.showDialog(Messages2.textFor(graphicsConfiguration)) != 0) {
            return this.location;
        }
        // location is overwritten before the existence check, so a null or missing selection also
        // replaces the remembered file for later calls, and this call returns null.
        this.location = this.locator.getSelectedFile();
        if (this.location == null || !this.location.exists()) {
            return null;
        }
        try {
            // The canonical path is saved for the next lookup. If it cannot be resolved, the pick
            // is still returned but not saved.
            PrefStore.putValue(this.cacheKey, this.location.getCanonicalPath());
            return this.location;
        }
        catch (IOException ex) {
            return this.location;
        }
    }
    
    /**
     * Browsing starts in the directory from getUserHome, with a suffix filter whose label text
     * comes from Messages.
     */
    private void initLocator() {
        (this.locator = new FileChooser()).setMode(0);
        this.locator.setCurrentDirectory(this.getUserHome());
        SuffixFileFilter.addSuffixFilter(this.locator, Messages.getString(FileLocator.strings[4]), FileLocator.strings[2]);
    }
    
    private File getUserHome() {
        // The directory is built from the system property whose name is held in strings[1].
        return new File(System.getProperty(FileLocator.strings[1]));
    }

    /**
     * Decodes the chunks of a packed string into target, starting at count; each chunk
     * after the first is preceded by a char holding its length. Returns the next free index.
     */
    private static int unpack(final String packed, final int firstLength, final int key, final String[] target, int count) {
        if (packed.isEmpty()) return count;
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            // Each chunk's start and end come from the running offset, so a length char that runs
            // past the end makes substring throw.
            target[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * Each char is XORed with key XOR one of seven position-cycled masks; the loop body runs
     * before the length test, so the chunk must hold at least one char.
     */
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 43;
                    break;
                }
                case 1: {
                    mask = 89;
                    break;
                }
                case 2: {
                    mask = 80;
                    break;
                }
                case 3: {
                    mask = 56;
                    break;
                }
                case 4: {
                    mask = 40;
                    break;
                }
                case 5: {
                    mask = 99;
                    break;
                }
                default: {
                    mask = 35;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    static {
        // Ten slots are filled from two packed segments with different keys. The second segment
        // starts at the index the first one returns, so their order fixes the indices used above.
        final String[] decoded = new String[10];
        final int count = unpack("", 10, 36, decoded, 0);
        unpack("", 12, 84, decoded, count);
        strings = decoded;
    }
}
