/*
 * Produces an unbounded byte stream from a key and an 8-byte nonce by encrypting one 8-byte buffer
 * in place again and again. The first eight bytes are the encrypted nonce, the next eight are that
 * block encrypted again, and so on.
 */
package app.ui;

class XteaKeystream {
    private final XteaCipher cipher;
    private final byte[] buffer = new byte[8];
    private int position;
    private static final String errorMessage;

    public XteaKeystream(int[] key, byte[] nonce) {
        if (nonce.length != 8) {
            throw new IllegalArgumentException(errorMessage);
        }
        cipher = new XteaCipher(key);
        // The nonce is copied into buffer, so encrypting in place never changes the caller's
        // array.
        System.arraycopy(nonce, 0, buffer, 0, 8);
        XteaCipher.encryptBlockFor(cipher, buffer);
        position = 0;
    }

    byte nextByte() {
        // Position 8 means all eight bytes have been used; encrypting the buffer again yields the
        // next block.
        if (position >= 8) {
            XteaCipher.encryptBlockFor(cipher, buffer);
            position = 0;
        }
        return buffer[position++];
    }

    static {
        // Decodes the embedded error message.
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (47 ^ mask));
            ++i;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }
}
