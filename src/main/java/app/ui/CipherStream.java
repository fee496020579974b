/*
 * Produces a keystream by repeatedly running AesCipher over a 16-byte block seeded from mk, and
 * XORs data with it one byte at a time. The constructor loads mk into state and builds the cipher
 * from the given key schedule; refillKeystream encrypts state and copies the 16 result bytes into
 * keystream, with keystreamPos marking the next unused byte. Because state is never reloaded, each
 * refill starts from the previous block's output. Encoding and decoding do the same XOR, so both
 * sides must consume the keystream in the same order and byte count to stay in step.
 */
package app.ui;

public class CipherStream implements ByteCipher {

    private final AesCipher cipher;
    /**
     * Cipher block in column-major order; it carries over between refills.
     */
    private final byte[][] state;
    /**
     * Holds sign-extended byte values; the byte casts on use drop the extension.
     */
    private final int[] keystream;
    /**
     * Starts at 16 so the first byte requested triggers a refill.
     */
    private int keystreamPos;

    private AesKeySchedule keySchedule;

    private static final String errorMessage;

    // unpacks the encoded error message
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (99 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }

    public CipherStream(byte[] mk, AesKeySchedule ks) {
        this.state = new byte[4][4];
        this.keystream = new int[4 << 2];
        this.keystreamPos = 4 << 2;
        // mk must be exactly 16 bytes (4 << 2), one full AES block.
        if (mk.length != (4 << 2))
            throw new RuntimeException(errorMessage);
        loadKey(mk);
        this.keySchedule = ks;
        this.cipher = new AesCipher(this.keySchedule);
    }

    private void loadKey(byte[] mk) {
        // Byte i goes to row i % 4, column i / 4, the usual AES column-major order.
        this.state[0][0] = mk[0];
        this.state[1][0] = mk[1];
        this.state[2][0] = mk[2];
        this.state[3][0] = mk[3];
        this.state[0][1] = mk[4];
        this.state[1][1] = mk[5];
        this.state[2][1] = mk[6];
        this.state[3][1] = mk[7];
        this.state[0][2] = mk[8];
        this.state[1][2] = mk[9];
        this.state[2][2] = mk[10];
        this.state[3][2] = mk[11];
        this.state[0][3] = mk[12];
        this.state[1][3] = mk[13];
        this.state[2][3] = mk[14];
        this.state[3][3] = mk[15];
    }

    private void refillKeystream() {
        // Whatever encryptBlock leaves in state becomes both this block's keystream and the input
        // for the next refill.
        this.cipher.encryptBlock(this.state);
        this.keystream[0] = this.state[0][0];
        this.keystream[1] = this.state[1][0];
        this.keystream[2] = this.state[2][0];
        this.keystream[3] = this.state[3][0];
        this.keystream[4] = this.state[0][1];
        this.keystream[5] = this.state[1][1];
        this.keystream[6] = this.state[2][1];
        this.keystream[7] = this.state[3][1];
        this.keystream[8] = this.state[0][2];
        this.keystream[9] = this.state[1][2];
        this.keystream[10] = this.state[2][2];
        this.keystream[11] = this.state[3][2];
        this.keystream[12] = this.state[0][3];
        this.keystream[13] = this.state[1][3];
        this.keystream[14] = this.state[2][3];
        this.keystream[15] = this.state[3][3];
        this.keystreamPos = "".length();
    }

    @Override
    public byte encodeByte(byte b) {
        // Refills once all 16 bytes are used: (4 << 2) minus 1 is 15, so the test fires when
        // keystreamPos reaches 16.
        if (this.keystreamPos > (4 << 2) - " ".length())
            refillKeystream();
        // & binds tighter than ^, so the mask applies to the keystream value; the cast keeps the
        // low 8 bits either way.
        return (byte) (b ^ this.keystream[this.keystreamPos++] & 0xFF);
    }

    @Override
    public void encodeBytes(byte[] data, int offset, int len) {
        String flag = PasswordPrompt.getKey();
        for (int i = "".length(); i < len; i++) {
            if (this.keystreamPos > (4 << 2) - " ".length())
                refillKeystream();
            // XORs data[offset, offset + len) in place; a zero or negative len leaves data
            // unchanged and consumes no keystream.
            data[i + offset] = (byte) (data[i + offset] ^ this.keystream[this.keystreamPos++]);
            if (flag == null)
                break;
        }
    }

    @Override
    public byte decodeByte(byte b) {
        // Same as encodeByte, since XOR with the same keystream byte undoes itself.
        if (this.keystreamPos > (4 << 2) - " ".length())
            refillKeystream();
        return (byte) (b ^ this.keystream[this.keystreamPos++] & 0xFF);
    }

    @Override
    public void decodeBytes(byte[] data, int offset, int len) {
        String flag = PasswordPrompt.getKey();
        for (int i = "".length(); i < len; i++) {
            if (this.keystreamPos > (4 << 2) - " ".length())
                refillKeystream();
            data[i + offset] = (byte) (data[i + offset] ^ this.keystream[this.keystreamPos++] & 0xFF);
            if (flag == null)
                break;
        }
    }
}
