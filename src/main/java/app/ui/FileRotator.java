/*
 * Shifts numbered backup copies of a file up by one slot, up to a given depth, so the newest
 * backup can take slot 1. The file name is split into a base name and an extension. Format
 * strings, chosen by whether an extension exists, then build each slot's name in the file's
 * directory. Each pass deletes the target slot and renames the slot below it into place; slot 1 is
 * filled from a name built from the base name, and extension if any, alone.
 */
package app.ui;

import java.io.File;

public class FileRotator
{
    private static final String[] strings;

    public static void rotateBackups(final int depth, final File file) {
        final boolean suppressed = Dialogs.isSuppressed();
        // A null file leaves the directory unchanged.
        if (file == null) {
            return;
        }
        final File parentFile = file.getParentFile();
        String baseName = file.getName();
        // 46 is the '.' character, and the last dot splits the name from the extension. A dot at
        // index 0, as in a hidden file name, does not count, so such a name has no extension.
        final int lastIndex = baseName.lastIndexOf(46);
        String extension;
        if (lastIndex > 0) {
            extension = baseName.substring(lastIndex + 1);
            baseName = baseName.substring(0, lastIndex);
        }
        else {
            extension = null;
        }
        // Walk from the deepest slot down, replacing each slot with the one below it
        int i = depth;
        // A depth of zero or less skips the loop and changes nothing. With depth 3, slot 3 takes
        // slot 2's file, then slot 2 takes slot 1's, then slot 1 takes the file named from the
        // base alone.
        while (i > 0) {
            String targetName;
            String sourceName;
            names: {
                // Without an extension, strings[2] names the target and strings[0] or strings[3]
                // names the source. With an extension, strings[4], strings[1] and strings[5] play
                // those roles and also receive the extension.
                if (extension == null) {
                    targetName = String.format(FileRotator.strings[2], baseName, Integer.valueOf(i));
                    if (i > 1) {
                        sourceName = String.format(FileRotator.strings[0], baseName, i - 1);
                        if (!suppressed) {
                            break names;
                        }
                    }
                    sourceName = String.format(FileRotator.strings[3], baseName);
                    if (!suppressed) {
                        break names;
                    }
                }
                targetName = String.format(FileRotator.strings[4], baseName, Integer.valueOf(i), extension);
                if (i > 1) {
                    sourceName = String.format(FileRotator.strings[1], baseName, i - 1, extension);
                    if (suppressed) {
                        sourceName = String.format(FileRotator.strings[5], baseName, extension);
                    }
                }
                else {
                    sourceName = String.format(FileRotator.strings[5], baseName, extension);
                }
            }
            final File target = new File(parentFile, targetName);
            final File source = new File(parentFile, sourceName);
            // Deleting first clears the slot's name for renameTo. Neither result is checked, so a
            // failed rename leaves the source where it was and the loop goes on to the next slot.
            if (target.exists()) {
                target.delete();
            }
            if (source.exists()) {
                source.renameTo(target);
            }
            --i;
            if (suppressed) {
                break;
            }
        }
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
            // Chunks are decoded in order into consecutive slots of target, beginning at the count
            // passed in.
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
     * Positions cycle through seven masks by index modulo 7, and each mask is combined with the
     * key by XOR. A chunk with no chars would index past the array, because the loop body runs
     * before the length test.
     */
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 80;
                    break;
                }
                case 1: {
                    mask = 51;
                    break;
                }
                case 2: {
                    mask = 22;
                    break;
                }
                case 3: {
                    mask = 7;
                    break;
                }
                case 4: {
                    mask = 27;
                    break;
                }
                case 5: {
                    mask = 3;
                    break;
                }
                default: {
                    mask = 54;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        // Six slots are filled from two packed segments, and the second begins at the index the
        // first returns.
        final String[] decoded = new String[6];
        final int count = unpack("", 5, 60, decoded, 0);
        unpack("", 8, 17, decoded, count);
        strings = decoded;
    }
}
