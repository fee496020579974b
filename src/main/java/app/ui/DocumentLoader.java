/*
 * Turns files, strings or readers into a DataNode tree, and every path ends in parseReader, which
 * feeds a TokenReader into a Parser along with the options. For files the charset comes from
 * CharsetDetectingStream, and when it finds none, from a system property whose key the static
 * block computes once at class load.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Set;

public class DocumentLoader {
    private static final String charsetProperty;

    // decodes the key of the system property used as fallback charset
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (13 ^ mask));
            i++;
        } while (i < chars.length);
        charsetProperty = new String(chars).intern();
    }

    public static DataNode parseFile(File f) throws IOException {
        // Passes null options, as parseString does.
        return parseFile(f, null);
    }

    public static DataNode parseFile(File f, Set<ParseOption> opts) throws IOException {
        CharsetDetectingStream dis = new CharsetDetectingStream(new FileInputStream(f));
        String cs = dis.detectCharset();
        // The fallback property is read on each call, so changing it at runtime affects later
        // parses.
        if (cs == null) cs = System.getProperty(charsetProperty);
        // The reader reads from the detecting stream itself rather than from a fresh
        // FileInputStream, so the file is opened once.
        BufferedReader r = new BufferedReader(new InputStreamReader(dis, cs));
        DataNode res = parseReader(r, opts);
        return res;
    }

    public static DataNode parseString(String data) {
        // Strings are already characters, so no charset lookup applies here.
        StringReader r = new StringReader(data);
        return parseReader(new BufferedReader(r), null);
    }

    public static DataNode parseReader(BufferedReader r, Set<ParseOption> opts) {
        // A new TokenReader and Parser are built per call, so no parser instance is shared between
        // documents.
        TokenReader reader = new TokenReader(r);
        Parser p = new Parser(reader, opts);
        DataNode node = p.parse();
        return node;
    }
}
