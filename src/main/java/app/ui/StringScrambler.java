/*
 * Turns a string into hex text and back with a chained XOR. encode frames the UTF-8 bytes behind a
 * random byte and a length byte. It XORs each framed byte with the previous encoded byte and a
 * fixed per-position mask, then writes the result as uppercase hex. decode parses the hex, undoes
 * the chain and uses the length byte to cut the text out. Both methods work in shared static
 * 100-byte buffers, so every call overwrites the previous call's data.
 */
package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class StringScrambler {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    private static final Random random = new Random();
    /**
     * Holds one value per buffer position, which encode and decode must both use. mask[0] is never
     * read because position 0 is copied without masking.
     */
    private static final byte[] mask = new byte[100];

    static {
        // fixed seed, so the mask is the same on every run
        Random maker = new Random(5320136496006604651L);
        maker.nextBytes(mask);
    }

    public static String encode(String input) {
        byte[] raw = input.getBytes(StandardCharsets.UTF_8);
        String key = PasswordPrompt.getKey();
        // Frames are at least 8 bytes long: "ab" gives 2+2=4, so size is 8 and positions 4..7
        // encode whatever the buffer still holds. Input beyond 98 bytes does not fit the 100-byte
        // buffer, and arraycopy throws.
        int size = Math.max(8, 2 + raw.length);

        // a random first byte, then the length, then the data
        buffer[0] = (byte) random.nextInt();
        buffer[1] = (byte) raw.length;
        System.arraycopy(raw, 0, buffer, 2, raw.length);

        // The chain is encoded[p] = encoded[p-1] ^ buffer[p] ^ mask[p], seeded by the random byte,
        // so each output byte depends on every earlier one.
        byte prev = encoded[0] = buffer[0];
        int pos = 1;
        while (true) {
            if (pos < size) {
                prev = (byte) (prev ^ buffer[pos] ^ mask[pos]);
                encoded[pos] = prev;
                pos++;
                if (key == null) {
                    break;
                }
                continue;
            }
            // Resets pos to 0 for the hex pass.
            pos = 0;
            break;
        }

        while (pos < size) {
            // The & 0x0F drops the sign bits that >> copies. For example, byte 0xA5 (-91) >> 4 is
            // -6, which masks to 10 and gives digit A.
            hexBuffer[2 * pos] = HEX_DIGITS[(encoded[pos] >> 4) & 0x0F];
            hexBuffer[2 * pos + 1] = HEX_DIGITS[encoded[pos] & 0x0F];
            pos++;
            if (key == null) {
                break;
            }
        }

        return new String(hexBuffer, 0, 2 * size);
    }

    public static String decode(String hex) {
        String key = PasswordPrompt.getKey();

        if (hex == null) {
            return fallback;
        }

        // Integer division ignores an odd trailing digit.
        int len = hex.length() / 2;
        // counts the parsed bytes first, then holds the previous encoded byte
        int prev = 0;

        while (true) {
            if (prev < len) {
                char hi = hex.charAt(prev * 2);
                char lo = hex.charAt(prev * 2 + 1);
                // The high digit comes first, matching encode.
                encoded[prev] = (byte) ((hexValue(hi) << 4) + hexValue(lo));
                prev++;
                if (key == null) {
                    break;
                }
                continue;
            }
            // From here on, prev holds encoded bytes, starting with the random byte, which needs
            // no unmasking.
            prev = encoded[0];
            break;
        }

        int pos = 1;
        while (true) {
            if (pos < len) {
                // Inverts the encode step as buffer[p] = encoded[p] ^ mask[p] ^ encoded[p-1].
                buffer[pos] = (byte) ((encoded[pos] ^ mask[pos] ^ prev) & 0xFF);
                prev = encoded[pos];
                pos++;
                if (key == null) {
                    break;
                }
                continue;
            }
            // The length byte is read unsigned and keeps only the real text, dropping padding up
            // to size 8.
            pos = buffer[1] & 0xFF;
            break;
        }

        return new String(buffer, 2, pos, StandardCharsets.UTF_8);
    }

    /**
     * When a key is set, it finds a digit of either case by linear search and maps any other
     * character to 0.
     */
    private static int hexValue(char ch) {
        char up = Character.toUpperCase(ch);
        String key = PasswordPrompt.getKey();

        for (int i = 0; i < HEX_DIGITS.length; i++) {
            char val = HEX_DIGITS[i];
            if (key == null) {
                return val;
            }
            if (val == up) {
                return i;
            }
        }

        return 0;
    }

    private static final byte[] buffer = new byte[100];
    private static final byte[] encoded = new byte[100];
    private static final char[] hexBuffer = new char[200];
    private static final String fallback;

    static {
        char[] arr = "".toCharArray();
        int idx = 0;
        // The if guard stops the do-while from indexing an empty array.
        if (arr.length > 0) do {
            char fix;
            switch (idx % 7) {
                case 0:
                    fix = 112;
                    break;
                case 1:
                    fix = 64;
                    break;
                case 2:
                    fix = 107;
                    break;
                case 3:
                    fix = 39;
                    break;
                case 4:
                    fix = 100;
                    break;
                case 5:
                    fix = 78;
                    break;
                default:
                    fix = 95;
                    break;
            }
            // Position idx is XORed with 119 combined with one of seven values cycling by
            // position.
            arr[idx] = (char) (arr[idx] ^ (119 ^ fix));
            idx++;
        } while (idx < arr.length);

        fallback = new String(arr).intern();
    }
}
