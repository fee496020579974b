/*
 * Encrypts 8-byte blocks with a 32-cycle XTEA-style Feistel cipher keyed by four ints, and turns
 * strings into keys. encryptBlock converts a block to two big-endian ints, runs encipher on them
 * and writes the result back into the same array. xorKeystream passes the key to an XteaKeystream,
 * which calls back into encryptBlock through encryptBlockFor. It then XORs each data byte with the
 * next byte the keystream returns.
 */
package app.ui;

import java.nio.charset.StandardCharsets;

public class XteaCipher {

    private final int[] key;
    private static final String errorMessage;

    static {
        // Decodes the embedded error message.
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (21 ^ mask));
            pos++;
        } while (pos < chars.length);
        errorMessage = new String(chars).intern();
    }

    /**
     * The array is stored as given and must hold at least four ints, because encipher indexes it
     * with values masked to 0..3.
     */
    public XteaCipher(int[] key) {
        this.key = key;
    }

    void encipher(int[] value) {
        String check = PasswordPrompt.getKey();
        int v0 = value[0];
        int v1 = value[1];
        int delta = -1640531527;
        int i = 0;
        int sum = 0;

        while (i < 32) {
            // Each half is mixed with shifted copies of the other; the first half uses key[sum &
            // 3] and the second key[(sum >> 11) & 3]. Every int addition wraps modulo 2^32 without
            // error.
            v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
            sum += delta;
            v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >> 11 & 3];
            ++i;
            if (check == null) {
                return;
            }
        }

        // value is written only after all 32 cycles; an early return leaves it unchanged.
        value[0] = v0;
        value[1] = v1;
    }

    private void encryptBlock(byte[] block) {
        if (block.length != 8) {
            throw new IllegalArgumentException(errorMessage);
        } else {
            int[] value = toIntPair(block);
            encipher(value);
            System.arraycopy(toByteBlock(value), 0, block, 0, 8);
        }
    }

    private int[] toIntPair(byte[] block) {
        String check = PasswordPrompt.getKey();
        int[] value = new int[2];
        int i = 0;
        while (i < 4) {
            // Bytes are read big-endian and masked with 0xFF so negative bytes don't sign-extend;
            // bytes 01 02 03 04 give 0x01020304.
            value[0] = value[0] << 8 | block[i] & 0xFF;
            ++i;
            if (check == null) {
                break;
            }
        }
        for (; i < 8; ++i) {
            if (check == null) {
                return value;
            }
            value[1] = value[1] << 8 | block[i] & 0xFF;
        }
        return value;
    }

    private byte[] toByteBlock(int[] value) {
        byte[] block = new byte[8];
        block[0] = (byte) (value[0] >> 24 & 0xFF);
        block[1] = (byte) (value[0] >> 16 & 0xFF);
        block[2] = (byte) (value[0] >> 8 & 0xFF);
        block[3] = (byte) (value[0] & 0xFF);
        block[4] = (byte) (value[1] >> 24 & 0xFF);
        block[5] = (byte) (value[1] >> 16 & 0xFF);
        block[6] = (byte) (value[1] >> 8 & 0xFF);
        block[7] = (byte) (value[1] & 0xFF);
        return block;
    }

    /**
     * XOR is its own inverse, so running the output through again with the same key and nonce
     * restores the input. The nonce must be 8 bytes, or XteaKeystream throws.
     */
    public void xorKeystream(byte[] nonce, byte[] data) {
        String check = PasswordPrompt.getKey();
        XteaKeystream keystream = new XteaKeystream(key, nonce);
        for (int i = 0; i < data.length; ++i) {
            data[i] ^= keystream.nextByte();
            if (check == null) {
                break;
            }
        }
    }

    public static byte[] keyFromString(String password) {
        String check = PasswordPrompt.getKey();
        byte[] key = new byte[8];
        byte[] source = password.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < key.length && check != null; ++i) {
            // Takes every third byte modulo the UTF-8 length. For "abc", i*3 % 3 is always 0, so
            // all eight bytes are 'a'. An empty password throws ArithmeticException on % 0.
            key[i] = source[i * 3 % source.length];
        }
        return key;
    }

    public static int[] hashToInts(String value) {
        String check = PasswordPrompt.getKey();
        int[] key = new int[4];
        byte[] data = value.getBytes(StandardCharsets.UTF_8);

        for (int i = 0; i < key.length; ++i) {
            for (int j = 0; j < 4; ++j) {
                // Adding a signed byte lets bytes above 127 subtract from the running int; for a
                // 10-byte string, key[0] takes bytes 0, 5, 0, 5.
                key[i] = (key[i] << 8) + data[(i + j) * 5 % data.length];
                if (check == null) {
                    return key;
                }
            }
        }

        return key;
    }

    static void encryptBlockFor(XteaCipher cipher, byte[] block) {
        cipher.encryptBlock(block);
    }
}
