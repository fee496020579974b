/*
 * Wraps the JDK Base64 encoder and decoder as static helpers, and on class load builds a char
 * table that is kept in buffer.
 */
package app.ui;

import java.util.Base64;

public class Base64Codec {
    private static final char[] buffer;

    static {
        // Decodes the embedded character table.
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            // The mask repeats every seven characters, chosen by pos % 7, and is XORed with 25
            // before being applied to each char.
            switch (pos % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (25 ^ mask));
            pos++;
        } while (pos < chars.length);
        buffer = new String(chars).intern().toCharArray();
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Uses the basic decoder, so input with line breaks or characters outside the standard
     * alphabet makes decode throw IllegalArgumentException.
     */
    public static byte[] decodeBase64(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }
}
