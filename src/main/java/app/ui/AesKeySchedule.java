/*
 * Turns a password and salt into a 128-bit AES key and expands it into eleven 4x4 round-key
 * matrices. The constructor feeds the password bytes and salt into a message digest, lays the
 * first 16 digest bytes out column by column in key, then calls expandKeys, which runs the AES-128
 * schedule using the rcon table and AesCipher.sbox. rounds and roundKeys are package-visible so
 * other classes in the package can read the finished schedule.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Arrays;

public class AesKeySchedule {

    /**
     * Set to 10 by both the constructor and expandKeys; roundKeys gets rounds + 1 entries.
     */
    int rounds;
    /**
     * Indexed [round][row][column]; round 0 holds the digest key itself and rounds 1 to 10 the
     * expanded keys.
     */
    byte[][][] roundKeys;
    /**
     * 4 by 8 grid from createEmptyGrid; only columns 0 to 3 are filled, in column-major order.
     */
    private byte[][] key;

    private final int keyBits;

    /**
     * AES round constants; expandKeys uses one per expansion round, entries 0 through 9 for the
     * ten rounds.
     */
    private static final int[] rcon;

    /**
     * Filled by the static block; index 1 names the digest algorithm and index 0 is the message
     * thrown when that lookup fails.
     */
    private static final String[] constants;

    // unpacks the encoded string constants
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001a';
        int position = -1;
        // Segments are length-prefixed: the first length is fixed at 26, and each later length is
        // the char right after the previous segment, which the position++ at the top of the loop
        // then skips.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                // Each char is XORed with 67 ^ mask, the mask cycling through seven values by
                // index within the segment.
                chars[index] = (char) (chars[index] ^ (67 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        constants = decoded;
        rcon = new int[]{0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36};
    }

    AesKeySchedule(byte[] salt, char[] password) {
        String flag = PasswordPrompt.getKey();
        this.rounds = 10;
        this.keyBits = 128;
        // The salt is hashed after the password in each pass; changing that order, the pass count
        // or the narrowing below changes every derived key, so keys made before the change would
        // no longer match.
        byte[] passwordBytes = new byte[password.length];
        for (int i = 0; i < passwordBytes.length; i++) {
            // Each char is narrowed to its low 8 bits, so chars above U+00FF lose information:
            // U+0141 and U+0041 both become 0x41.
            passwordBytes[i] = (byte) password[i];
            if (flag == null) {
                break;
            }
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(constants[1]);
        } catch (Exception e) {
            throw new RuntimeException(constants[0]);
        }
        // Password then salt are fed ten times before a single digest() call, so the hash covers
        // that pair repeated ten times, not a chain of hashes.
        for (int i = 0; i < 10; i++) {
            messageDigest.update(passwordBytes);
            messageDigest.update(salt);
            if (flag == null) {
                break;
            }
        }
        if (flag != null) {
            // Clears the byte copy of the password once it has been fed to the digest.
            Arrays.fill(passwordBytes, (byte) 0);
        }
        byte[] hash = messageDigest.digest();
        this.key = createEmptyGrid();
        for (int i = 0; i < 16; i++) {
            // Byte i goes to row i & 3, column i >> 2, so byte 5 lands at row 1, column 1. The
            // digest must yield at least 16 bytes.
            this.key[i & 3][i >> 2] = hash[i];
            if (flag == null) {
                return;
            }
        }
        expandKeys();
    }

    private void expandKeys() {
        int rconIndex = 0;
        String flag = PasswordPrompt.getKey();
        int keyColumns = 4;
        this.rounds = 10;
        // Working copy of the current four key columns; sized for 8 columns but only 0 to 3 are
        // used while keyColumns is 4.
        byte[][] words = new byte[4][8];
        this.roundKeys = new byte[this.rounds + 1][4][4];
        if (flag == null) {
            return;
        }
        for (int col = 0; col < keyColumns; col++) {
            for (int row = 0; row < 4; row++) {
                words[row][col] = this.key[row][col];
            }
        }
        int t = 0;
        // t counts columns across all rounds, so column t lands in round t / 4 at position t % 4;
        // the first four columns are round 0.
        for (int col = 0; col < keyColumns && t < (this.rounds + 1) * 4; col++, t++) {
            for (int row = 0; row < 4; row++) {
                this.roundKeys[t / 4][row][t % 4] = words[row][col];
            }
        }
        // Each pass produces one round key of four columns; going from t = 4 to t = 44 takes ten
        // passes, consuming rcon[0] through rcon[9].
        while (t < (this.rounds + 1) * 4) {
            // rotate and substitute the last column into the first, then add the round constant
            for (int row = 0; row < 4; row++) {
                // Reading row + 1 & 3 rotates the last column up by one row (row 3 reads row 0)
                // while the sbox substitutes it; + binds tighter than &.
                int index = words[row + 1 & 3][keyColumns - 1] & 0xff;
                words[row][0] ^= AesCipher.sbox[index];
            }
            words[0][0] ^= rcon[rconIndex++];
            // Each later column is XORed with the already updated column before it, so the
            // left-to-right order matters.
            for (int col = 1; col < keyColumns; col++) {
                for (int row = 0; row < 4; row++) {
                    words[row][col] ^= words[row][col - 1];
                }
            }
            for (int col = 0; col < keyColumns && t < (this.rounds + 1) * 4; col++, t++) {
                for (int row = 0; row < 4; row++) {
                    this.roundKeys[t / 4][row][t % 4] = words[row][col];
                }
            }
        }
        // Wipes the working key columns once all round keys are copied out.
        for (int row = 0; row < words.length; row++) {
            Arrays.fill(words[row], (byte) 0);
        }
    }

    private byte[][] createEmptyGrid() {
        String flag = PasswordPrompt.getKey();
        // 4 << 1 is 8 columns, matching the words grid in expandKeys.
        byte[][] grid = new byte[4][4 << 1];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < (4 << 1); j++) {
                grid[i][j] = 0;
                if (flag == null) {
                    break;
                }
            }
            if (flag == null) {
                return grid;
            }
        }
        return grid;
    }
}
