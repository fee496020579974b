/*
 * Keeps strings in a temporary file so callers can hold a file offset instead of the text. append
 * normalizes line breaks, writes the value at the end with writeUTF and returns its offset, and
 * read seeks back to such an offset. The file is created on the first append and closed by
 * dispose. A one-entry cache of the last value written or read saves a seek when the same offset
 * is asked for twice.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempStringStore {

   private RandomAccessFile file;
   private File tempFile;


   /**
    * Returns -1 when the file cannot be created or written; writeUTF also throws for values longer
    * than 65535 bytes in its encoding, which lands in the same branch.
    */
   public long append(String value) {
      value = escapeLines(value);

      try {
         // Created on first use and marked deleteOnExit, so the file is removed at JVM exit even
         // if dispose is never called.
         if (file == null) {
            tempFile = File.createTempFile(strings[6], strings[4]);
            tempFile.deleteOnExit();
            file = new RandomAccessFile(tempFile, strings[5]);
         }
         // Seeking to the length places each value after the previous one, so offsets handed out
         // earlier stay valid.
         file.seek(file.length());
         long offset = file.getFilePointer();
         lastOffset = offset;
         lastValue = value;
         file.writeUTF(value);
         return offset;
      } catch (Exception e) {
         Dialogs.showError(Messages2.getMessage(strings[1]), e);
         return -1;
      }
   }

   private static String escapeLines(String value) {
      // Both arguments of replaceAll are handled as a regular expression and a replacement
      // pattern, not as literal text.
      value = value.replaceAll(strings[0], "\n");
      value = value.replaceAll(strings[3], lineSeparator);
      return value;
   }

   /**
    * Returns null if nothing was appended yet or if the read fails. The offset must be one that
    * append returned; any other position yields wrong text or an exception.
    */
   String read(long offset) {
      if (file == null) {
         return null;
      }

      // Skips the seek when this offset was the last one written or read.
      if (offset == lastOffset) {
         return lastValue;
      }

      try {
         file.seek(offset);
         String value = file.readUTF();
         lastOffset = offset;
         lastValue = value;
         return value;
      } catch (Exception e) {
         Dialogs.showError(Messages2.getMessage(strings[7]), e);
         return null;
      }
   }

   public void dispose() {
      if (file == null) {
         return;
      }

      // An exception from close skips the delete and shows an error instead.
      try {
         file.close();
         tempFile.delete();
      } catch (IOException e) {
         Dialogs.showError(Messages2.getMessage(strings[1]), e);
      }
   }

   /**
    * -1 with a null value means nothing is cached; read(-1) on an open file returns that null
    * without touching the file.
    */
   private long lastOffset = -1;
   private String lastValue = null;
   private static final String lineSeparator;
   // decodes the string table from two packed parts, each made of length-prefixed chunks
   static {
      String[] decoded = new String[8];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 5;
      int key = 61;
      boolean secondPart = false;
      int pos = -1;
      while (packedLength > 0) {
         ++pos;
         char[] c = packed.substring(pos, pos + chunkLength).toCharArray();
         int x = 0;
         do {
            int mask;
            switch (x % 7) {
            case 0:
               mask = 79;
               break;
            case 1:
               mask = 112;
               break;
            case 2:
               mask = 70;
               break;
            case 3:
               mask = 123;
               break;
            case 4:
               mask = 102;
               break;
            case 5:
               mask = 111;
               break;
            default:
               mask = 1;
               break;
            }
            c[x] = (char) (c[x] ^ (key ^ mask));
            ++x;
         } while (x < c.length);
         decoded[count++] = new String(c).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 11;
         key = 43;
         pos = -1;
      }
      strings = decoded;
      // Null when the table entry is null; otherwise the system property that entry names, which
      // can itself be null.
      lineSeparator = TempStringStore.strings[2] == null ? null : System.getProperty(TempStringStore.strings[2]);
   }

   private static final String[] strings;
}
