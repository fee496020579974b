/*
 * Declares operations that encode or decode one byte, or a byte array in place over an offset and
 * length.
 */
package app.ui;

public interface ByteCipher {

    public byte encodeByte(byte b);

    public byte decodeByte(byte b);

    public void encodeBytes(byte b[], int offset, int length);

    public void decodeBytes(byte b[], int offset, int length);
}
