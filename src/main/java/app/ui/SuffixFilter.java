package app.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 *  A file name filter that accepts names ending in the first suffix and, when the
 *  mode is above 4, also names ending in the second suffix.
 */
class SuffixFilter implements FilenameFilter
{
    private final static String[] suffixes;
    private final int mode = Dates.getVersion();

    static {
        // Decodes the masked string table
        final String encoded = "";
        final String[] plain = new String[2];
        int count = 0, step = 4, start = -1;
        for (; encoded.length() > 0;) {
            final String segment = encoded.substring(++start, start + step);
            final char[] buffer = segment.toCharArray();
            final int length = buffer.length;
            int mask = 38, key = 0;
            do {
                buffer[key] ^= mask ^ (key % 7 == 0 ? 86 : key % 7 == 1 ? 124 : key % 7 == 2 ? 102 : key % 7 == 3 ? 95 : key % 7 == 4 ? 54 : key % 7 == 5 ? 61 : 92);
                key++;
            } while (key < length);
            final String s = new String(buffer).intern();
            plain[count++] = s;
            start += step;
            if (start < encoded.length()) {
                step = encoded.charAt(start);
                continue;
            }
            break;
        }
        suffixes = plain;
    }


    private SuffixFilter()
    {
    }


    @Override
    public boolean accept(File dir, String name)
    {
        return name.endsWith(suffixes[0])
            || mode > 4 && name.endsWith(suffixes[1]);
    }


    SuffixFilter(ConstructorTag tag)
    {
        this();
    }
}
