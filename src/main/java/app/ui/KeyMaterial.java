/*
 * Manages two protection slots, A and B, each holding a random 16-byte key bound to a password,
 * plus a shared nonce. The two-password constructor picks a mode and builds both slots fresh; the
 * seven-argument constructor checks a password against stored slot data, recovers the earlier
 * nonce into salt, re-keys the matching slot and carries the other over. In each slot the
 * KeyDeriver2 value lets a password be checked later, and the cipher value is the KeyDerivation
 * output XORed with the nonce.
 */
package app.ui;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class KeyMaterial {
    /**
     * Random 16-byte key for slot A, the input to both derivations for that slot.
     */
    private byte[] keyA;

    private byte[] keyB;

    /**
     * KeyDeriver2 output for keyA and slot A's password; verifyKey compares against it to
     * recognise that password later.
     */
    private byte[] wrappedA;

    private byte[] wrappedB;

    /**
     * KeyDerivation output for slot A XORed with nonce.
     */
    private byte[] cipherA;

    private byte[] cipherB;

    /**
     * Set only by verifyKey, to the nonce recovered from a stored slot; stays null in the
     * two-password constructor.
     */
    private byte[] salt;

    private byte[] nonce;

    private Random random;

    private String firstPassword;

    private String secondPassword;

    private boolean restored;

    /**
     * Two-password constructor: 0 when neither password is given, 1 when only the first is given
     * or both are equal, 2 when only the second is given or they differ. Restoring constructor: 2
     * when slot A matched, 3 when slot B did.
     */
    private int mode;

    private static final String errorMessage;

    // unpacks the encoded error message
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (43 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }

    /**
     * Leaves every key array null and mode 0.
     */
    public KeyMaterial() {
        this.random = new SecureRandom();
        this.restored = ("".length() != 0);
        this.mode = 0;
    }

    KeyMaterial(char[] _A, char[] _B) {
        String flag = PasswordPrompt.getKey();
        this.random = new SecureRandom();
        this.restored = ("".length() != 0);
        this.firstPassword = _A == null ? null : String.valueOf(_A);
        this.secondPassword = _B == null ? null : String.valueOf(_B);
        // With PasswordPrompt.getKey() non-null: (null, null) gives 0, (empty, "x") gives 2, ("x",
        // null) gives 1, ("x", "x") gives 1 and ("x", "y") gives 2.
        decide: {
            if (isEmpty(_A)) {
                if (isEmpty(_B)) {
                    this.mode = 0;
                    if (flag != null)
                        break decide;
                    Messages2.setFlags(new Messages2[5]);
                }
                this.mode = 2;
                if (flag != null)
                    break decide;
            }
            if (isEmpty(_B)) {
                this.mode = 1;
                if (flag != null)
                    break decide;
            }
            if (Arrays.equals(_A, _B)) {
                this.mode = 1;
                if (flag == null)
                    this.mode = (" ".length() + " ".length() | "".length());
            } else {
                this.mode = (" ".length() + " ".length() | "".length());
            }
        }
        // An empty first password falls back to SecureFile.decodeKey(), and an empty second one to
        // the effective first, so with both empty both slots use that decoded key.
        char[] effectiveFirst = _A;
        if (isEmpty(_A)) {
            effectiveFirst = SecureFile.decodeKey();
        }
        char[] effectiveSecond = _B;
        if (isEmpty(_B)) {
            effectiveSecond = effectiveFirst;
        }
        this.keyA = randomKey();
        this.keyB = randomKey();
        this.wrappedA = KeyDeriver2.deriveKey(this.keyA, effectiveFirst);
        this.wrappedB = KeyDeriver2.deriveKey(this.keyB, effectiveSecond);
        byte[] derivedA = KeyDerivation.deriveKey(this.keyA, effectiveFirst);
        byte[] derivedB = KeyDerivation.deriveKey(this.keyB, effectiveSecond);
        // One nonce masks both derived values, so derivedA and derivedB must match its length or
        // xorBytes throws.
        this.nonce = new byte[derivedA.length];
        this.random.nextBytes(this.nonce);
        this.cipherA = xorBytes(derivedA, this.nonce);
        this.cipherB = xorBytes(derivedB, this.nonce);
    }

    private boolean isEmpty(char[] pwd) {
        return pwd == null || pwd.length == 0;
    }

    /**
     * PKx, PEKx and FDKx are slot x's stored key, wrapped value and cipher value, as given out by
     * getKeyX, getWrappedX and getCipherX. Throws FatalFailure when the password matches neither
     * slot.
     */
    KeyMaterial(char[] PASSWORD, byte[] PKa, byte[] PEKA, byte[] FDKa, byte[] PKb, byte[] PEKB, byte[] FDKb) throws FatalFailure {
        this.random = new SecureRandom();
        this.restored = ("".length() != 0);
        String flag = PasswordPrompt.getKey();
        // As in the two-password constructor, an empty password is replaced by
        // SecureFile.decodeKey().
        char[] effectivePassword = PASSWORD;
        if (isEmpty(PASSWORD))
            effectivePassword = SecureFile.decodeKey();
        matched: {
            // Slot A is tried first, so a password valid for both slots selects mode 2 when
            // PasswordPrompt.getKey() is non-null.
            if (verifyKey(effectivePassword, PKa, PEKA, FDKa)) {
                this.mode = 2;
                if (flag != null)
                    break matched;
            }
            if (verifyKey(effectivePassword, PKb, PEKB, FDKb)) {
                this.mode = 3;
                if (flag != null)
                    break matched;
            }
            throw new FatalFailure();
        }
        byte[] derivedA;
        byte[] derivedB;
        apply: {
            if (this.mode == 2) {
                this.firstPassword = PASSWORD == null ? null : String.valueOf(PASSWORD);
                this.keyA = randomKey();
                // Slot B is kept as stored and its derived value is recovered without its
                // password: FDKb = derivedB ^ nonce and salt = nonce, so salt ^ FDKb = derivedB.
                this.keyB = PKb;
                this.wrappedA = KeyDeriver2.deriveKey(this.keyA, effectivePassword);
                this.wrappedB = PEKB;
                derivedA = KeyDerivation.deriveKey(this.keyA, effectivePassword);
                derivedB = xorBytes(this.salt, FDKb);
                // Only this branch sets restored.
                this.restored = true;
                if (flag != null)
                    break apply;
            }
            // Mode 3 mirrors mode 2, re-keying slot B and keeping slot A's stored data.
            this.secondPassword = PASSWORD == null ? null : String.valueOf(PASSWORD);
            this.keyA = PKa;
            this.keyB = randomKey();
            this.wrappedA = PEKA;
            this.wrappedB = KeyDeriver2.deriveKey(this.keyB, effectivePassword);
            derivedA = xorBytes(this.salt, FDKa);
            derivedB = KeyDerivation.deriveKey(this.keyB, effectivePassword);
        }
        // A fresh nonce re-masks both derived values, so both cipher values change, even the one
        // for the slot carried over.
        this.nonce = new byte[derivedA.length];
        this.random.nextBytes(this.nonce);
        this.cipherA = xorBytes(derivedA, this.nonce);
        this.cipherB = xorBytes(derivedB, this.nonce);
        if (Messages2.getFlags() == null)
            PasswordPrompt.setKey("");
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Checks the password by rederiving the wrapped value; only on a match does it derive again
     * and set salt = derived ^ storedCipher, which removes the nonce mask: (d ^ n) ^ d = n.
     */
    private boolean verifyKey(char[] password, byte[] storedKey, byte[] expectedWrapped, byte[] storedCipher) {
        byte[] wrapped = KeyDeriver2.deriveKey(storedKey, password);
        if (!Arrays.equals(wrapped, expectedWrapped))
            return ("".length() != 0);
        byte[] derived = KeyDerivation.deriveKey(storedKey, password);
        this.salt = xorBytes(derived, storedCipher);
        return " ".length() != 0;
    }

    private byte[] randomKey() {
        byte[] key = new byte[16];
        this.random.nextBytes(key);
        return key;
    }

    /**
     * Returns a new array of left[i] ^ right[i]; unequal lengths throw an Error carrying
     * errorMessage rather than an exception.
     */
    private byte[] xorBytes(byte[] left, byte[] right) {
        String flag = PasswordPrompt.getKey();
        if (left.length != right.length)
            throw new Error(errorMessage);
        byte[] result = new byte[left.length];
        for (int i = "".length(); i < result.length; i++) {
            result[i] = left[i];
            if (flag == null)
                return result;
            result[i] = (byte) (result[i] ^ right[i]);
        }
        return result;
    }

    /**
     * Getters return the internal arrays themselves, so a caller writing into one changes this
     * object's state.
     */
    byte[] getKeyA() {
        return this.keyA;
    }

    byte[] getKeyB() {
        return this.keyB;
    }

    byte[] getWrappedA() {
        return this.wrappedA;
    }

    byte[] getWrappedB() {
        return this.wrappedB;
    }

    byte[] getCipherA() {
        return this.cipherA;
    }

    byte[] getCipherB() {
        return this.cipherB;
    }

    byte[] getSalt() {
        return this.salt;
    }

    byte[] getNonce() {
        return this.nonce;
    }

    String getFirstPassword() {
        return this.firstPassword;
    }

    String getSecondPassword() {
        return this.secondPassword;
    }

    /**
     * True when neither password string was recorded, for example when the restoring constructor
     * gets a null PASSWORD.
     */
    public boolean hasNoPasswords() {
        return (this.firstPassword == null && this.secondPassword == null);
    }

    boolean isRestored() {
        return this.restored;
    }

    /** Whether documents saved with these keys are enciphered. */
    boolean isEncrypted() {
        return this.mode != 0;
    }
}
