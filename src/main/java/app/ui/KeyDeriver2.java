/*
 * Derives a key from a byte array and a char array by XOR-folding both into a 20-byte buffer and
 * hashing that buffer repeatedly. deriveKey does the folding, then calls getDigest. getDigest
 * creates one MessageDigest lazily from the algorithm name in STRINGS[1] and keeps it in a static
 * field that every call shares. The static block fills STRINGS when the class loads, before
 * deriveKey can run.
 */
package app.ui;

import java.security.MessageDigest;

class KeyDeriver2 {

   private static MessageDigest digest;
   private static final String[] STRINGS;

   static byte[] deriveKey(byte[] key, char[] secondKey) {
      byte[] working = new byte[20];
      String test = PasswordPrompt.getKey();

      int i = 0;
      while (true) {
         if (i >= key.length) {
            i = 0;
            break;
         }
         // Bytes past index 19 wrap around; a 25-byte key XORs its last five bytes into positions
         // 0 to 4.
         working[i % 20] ^= key[i];
         ++i;
         if (test == null) {
            break;
         }
      }

      while (true) {
         if (i >= secondKey.length) {
            digest = getDigest();
            break;
         }
         // The cast to byte keeps only the low eight bits of each char.
         working[i % 20] ^= (byte) secondKey[i];
         ++i;
         if (test == null) {
            break;
         }
      }

      MessageDigest current;
      int round = 0;
      while (true) {
         if (round >= 10) {
            current = digest;
            break;
         }
         current = digest;
         if (test == null) {
            break;
         }
         // The same buffer is fed ten times, so the result is a hash of the buffer repeated ten
         // times in a row, not a hash of a hash.
         current.update(working);
         ++round;
      }

      // digest() returns the hash and resets the shared instance, so the next call starts from an
      // empty state.
      return current.digest();
   }

   private static MessageDigest getDigest() {
      if (digest == null) {
         try {
            digest = MessageDigest.getInstance(STRINGS[1]);
         } catch (Exception e) {
            // Any failure to obtain the algorithm becomes an unchecked exception whose message is
            // STRINGS[0].
            throw new RuntimeException(STRINGS[0]);
         }
      }

      return digest;
   }

   static {
      // Decodes the embedded string table; each segment after the first one
      // is preceded by its length.
      String[] decoded = new String[2];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      char segmentLength = '\u001a';
      int offset = -1;
      while (blobLength > 0) {
         offset++;
         char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 88;
               break;
            case 2:
               mask = 58;
               break;
            case 3:
               mask = 69;
               break;
            case 4:
               mask = 79;
               break;
            case 5:
               mask = 78;
               break;
            default:
               mask = 28;
               break;
            }
            chars[pos] = (char) (chars[pos] ^ (109 ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         // After a segment, offset points at the next length character, and the offset++ at the
         // top of the loop steps past it.
         if ((offset += segmentLength) < blobLength) {
            segmentLength = blob.charAt(offset);
            continue;
         }
         break;
      }

      STRINGS = decoded;
   }
}
