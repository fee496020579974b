/*
 * Encrypts one 16-byte block held as a 4 by 4 state, using the round keys and round count of an
 * AesKeySchedule. encryptBlock adds round key 0, runs full rounds of substitution, row shift,
 * column mixing and key addition, then a final round without column mixing. Every helper changes
 * the state in place. The schedule must hold rounds plus one round keys, each 4 by 4.
 */
package app.ui;

/** The AES block cipher (encryption), with the round keys of an AesKeySchedule. */
public class AesCipher {
    /**
     * Substitution table for subBytes, indexed by the unsigned byte value 0 to 255.
     */
    static final byte[] sbox = {
        (byte) 0x63, (byte) 0x7c, (byte) 0x77, (byte) 0x7b, (byte) 0xf2, (byte) 0x6b, (byte) 0x6f, (byte) 0xc5, (byte) 0x30, (byte) 0x01, (byte) 0x67, (byte) 0x2b, (byte) 0xfe, (byte) 0xd7, (byte) 0xab, (byte) 0x76,
        (byte) 0xca, (byte) 0x82, (byte) 0xc9, (byte) 0x7d, (byte) 0xfa, (byte) 0x59, (byte) 0x47, (byte) 0xf0, (byte) 0xad, (byte) 0xd4, (byte) 0xa2, (byte) 0xaf, (byte) 0x9c, (byte) 0xa4, (byte) 0x72, (byte) 0xc0,
        (byte) 0xb7, (byte) 0xfd, (byte) 0x93, (byte) 0x26, (byte) 0x36, (byte) 0x3f, (byte) 0xf7, (byte) 0xcc, (byte) 0x34, (byte) 0xa5, (byte) 0xe5, (byte) 0xf1, (byte) 0x71, (byte) 0xd8, (byte) 0x31, (byte) 0x15,
        (byte) 0x04, (byte) 0xc7, (byte) 0x23, (byte) 0xc3, (byte) 0x18, (byte) 0x96, (byte) 0x05, (byte) 0x9a, (byte) 0x07, (byte) 0x12, (byte) 0x80, (byte) 0xe2, (byte) 0xeb, (byte) 0x27, (byte) 0xb2, (byte) 0x75,
        (byte) 0x09, (byte) 0x83, (byte) 0x2c, (byte) 0x1a, (byte) 0x1b, (byte) 0x6e, (byte) 0x5a, (byte) 0xa0, (byte) 0x52, (byte) 0x3b, (byte) 0xd6, (byte) 0xb3, (byte) 0x29, (byte) 0xe3, (byte) 0x2f, (byte) 0x84,
        (byte) 0x53, (byte) 0xd1, (byte) 0x00, (byte) 0xed, (byte) 0x20, (byte) 0xfc, (byte) 0xb1, (byte) 0x5b, (byte) 0x6a, (byte) 0xcb, (byte) 0xbe, (byte) 0x39, (byte) 0x4a, (byte) 0x4c, (byte) 0x58, (byte) 0xcf,
        (byte) 0xd0, (byte) 0xef, (byte) 0xaa, (byte) 0xfb, (byte) 0x43, (byte) 0x4d, (byte) 0x33, (byte) 0x85, (byte) 0x45, (byte) 0xf9, (byte) 0x02, (byte) 0x7f, (byte) 0x50, (byte) 0x3c, (byte) 0x9f, (byte) 0xa8,
        (byte) 0x51, (byte) 0xa3, (byte) 0x40, (byte) 0x8f, (byte) 0x92, (byte) 0x9d, (byte) 0x38, (byte) 0xf5, (byte) 0xbc, (byte) 0xb6, (byte) 0xda, (byte) 0x21, (byte) 0x10, (byte) 0xff, (byte) 0xf3, (byte) 0xd2,
        (byte) 0xcd, (byte) 0x0c, (byte) 0x13, (byte) 0xec, (byte) 0x5f, (byte) 0x97, (byte) 0x44, (byte) 0x17, (byte) 0xc4, (byte) 0xa7, (byte) 0x7e, (byte) 0x3d, (byte) 0x64, (byte) 0x5d, (byte) 0x19, (byte) 0x73,
        (byte) 0x60, (byte) 0x81, (byte) 0x4f, (byte) 0xdc, (byte) 0x22, (byte) 0x2a, (byte) 0x90, (byte) 0x88, (byte) 0x46, (byte) 0xee, (byte) 0xb8, (byte) 0x14, (byte) 0xde, (byte) 0x5e, (byte) 0x0b, (byte) 0xdb,
        (byte) 0xe0, (byte) 0x32, (byte) 0x3a, (byte) 0x0a, (byte) 0x49, (byte) 0x06, (byte) 0x24, (byte) 0x5c, (byte) 0xc2, (byte) 0xd3, (byte) 0xac, (byte) 0x62, (byte) 0x91, (byte) 0x95, (byte) 0xe4, (byte) 0x79,
        (byte) 0xe7, (byte) 0xc8, (byte) 0x37, (byte) 0x6d, (byte) 0x8d, (byte) 0xd5, (byte) 0x4e, (byte) 0xa9, (byte) 0x6c, (byte) 0x56, (byte) 0xf4, (byte) 0xea, (byte) 0x65, (byte) 0x7a, (byte) 0xae, (byte) 0x08,
        (byte) 0xba, (byte) 0x78, (byte) 0x25, (byte) 0x2e, (byte) 0x1c, (byte) 0xa6, (byte) 0xb4, (byte) 0xc6, (byte) 0xe8, (byte) 0xdd, (byte) 0x74, (byte) 0x1f, (byte) 0x4b, (byte) 0xbd, (byte) 0x8b, (byte) 0x8a,
        (byte) 0x70, (byte) 0x3e, (byte) 0xb5, (byte) 0x66, (byte) 0x48, (byte) 0x03, (byte) 0xf6, (byte) 0x0e, (byte) 0x61, (byte) 0x35, (byte) 0x57, (byte) 0xb9, (byte) 0x86, (byte) 0xc1, (byte) 0x1d, (byte) 0x9e,
        (byte) 0xe1, (byte) 0xf8, (byte) 0x98, (byte) 0x11, (byte) 0x69, (byte) 0xd9, (byte) 0x8e, (byte) 0x94, (byte) 0x9b, (byte) 0x1e, (byte) 0x87, (byte) 0xe9, (byte) 0xce, (byte) 0x55, (byte) 0x28, (byte) 0xdf,
        (byte) 0x8c, (byte) 0xa1, (byte) 0x89, (byte) 0x0d, (byte) 0xbf, (byte) 0xe6, (byte) 0x42, (byte) 0x68, (byte) 0x41, (byte) 0x99, (byte) 0x2d, (byte) 0x0f, (byte) 0xb0, (byte) 0x54, (byte) 0xbb, (byte) 0x16
    };

    private final AesKeySchedule schedule;

    AesCipher(AesKeySchedule schedule) {
        this.schedule = schedule;
    }

    /** Encrypts the block in place; state[row][column] as FIPS-197 lays it out. */
    void encryptBlock(byte[][] state) {
        // With N rounds, key 0 is added first, rounds 1 to N-1 each use their own key, and the
        // last round uses key N; a schedule of 10 rounds therefore needs 11 keys.
        int rounds = schedule.rounds;
        addRoundKey(state, schedule.roundKeys[0]);
        for (int round = 1; round < rounds; round++) {
            subBytes(state);
            shiftRows(state);
            mixColumns(state);
            addRoundKey(state, schedule.roundKeys[round]);
        }
        // The final round leaves out mixColumns, as the AES round structure requires; adding it
        // would give a different ciphertext.
        subBytes(state);
        shiftRows(state);
        addRoundKey(state, schedule.roundKeys[rounds]);
    }

    private static void addRoundKey(byte[][] state, byte[][] key) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // XOR with the round key; applying the same key twice undoes it.
                state[row][col] ^= key[row][col];
            }
        }
    }

    private static void subBytes(byte[][] state) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                // Masking with 0xff turns the signed byte into an index from 0 to 255; without it,
                // bytes of 0x80 and above would be negative indexes and throw.
                state[row][col] = sbox[state[row][col] & 0xff];
            }
        }
    }

    private static void shiftRows(byte[][] state) {
        // Row r turns left by r places, and row 0 stays. A scratch row is needed because writing
        // in place would overwrite bytes not yet read. Example for row 1: new column 0 takes old
        // column 1, and new column 3 takes old column (3+1)&3 = 0.
        byte[] shifted = new byte[4];
        for (int row = 1; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                shifted[col] = state[row][(col + row) & 3];
            }
            System.arraycopy(shifted, 0, state[row], 0, 4);
        }
    }

    private static int times2(int b) {
        // Multiplies by 2 in GF(2^8): shift left and, when bit 8 is set, XOR with the AES
        // reduction polynomial 0x11b. Example: 0x80 shifts to 0x100, which XOR 0x11b gives 0x1b;
        // 0x57 simply becomes 0xae.
        b <<= 1;
        return ((b & 0x100) != 0 ? b ^ 0x11b : b) & 0xff;
    }

    private static void mixColumns(byte[][] state) {
        for (int col = 0; col < 4; col++) {
            // All four bytes of the column are read first, unsigned, because each output row needs
            // the old values of the whole column.
            int a0 = state[0][col] & 0xff;
            int a1 = state[1][col] & 0xff;
            int a2 = state[2][col] & 0xff;
            int a3 = state[3][col] & 0xff;
            // Each output byte is a matrix row times the column in GF(2^8), with times2(x)^x
            // multiplying by 3. Row 0 is 2·a0 + 3·a1 + a2 + a3, and each later row rotates these
            // coefficients one place right.
            state[0][col] = (byte) (times2(a0) ^ times2(a1) ^ a1 ^ a2 ^ a3);
            state[1][col] = (byte) (a0 ^ times2(a1) ^ times2(a2) ^ a2 ^ a3);
            state[2][col] = (byte) (a0 ^ a1 ^ times2(a2) ^ times2(a3) ^ a3);
            state[3][col] = (byte) (times2(a0) ^ a0 ^ a1 ^ a2 ^ times2(a3));
        }
    }
}
