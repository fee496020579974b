/*
 * Keeps one free-text note per Person for a Session, fills the map from plain text or from parsed
 * markup, and lists and prints the notes in profile order. setNote is the only writer, and the
 * markup constructor calls it once per parsed element. getKeys builds the order from
 * Person.UNKNOWN followed by the session's profile members, and toString walks that order. A note
 * whose person is neither UNKNOWN nor a current member is therefore stored but never listed or
 * printed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnnotationStore {

   /**
    * Starts with an empty map; the two-argument constructor runs this first, before reading any
    * text.
    */
   public AnnotationStore(Session session) {
      notes = new HashMap<Person, String>();
      this.session = session;
   }

   public String getNote(Person subject) {
      return notes.get(subject);
   }

   /**
    * A null or blank note removes the entry. In compact mode that ends the call; otherwise
    * execution falls through, and the same null or blank value is put back under the key.
    */
   void setNote(Person subject, String note) {
      boolean flag = CellFactory.isCompactMode();
      if (note == null || note.trim().length() == 0) {
         notes.remove(subject);
         if (flag) {
            return;
         }
      }

      notes.put(subject, note);
   }

   @Override
   public String toString() {
      boolean flag = CellFactory.isCompactMode();
      List<Person> keys = getKeys();
      if (keys.isEmpty()) {
         return "";
      }

      // Each entry is the first name, a colon and a newline, then the note and a newline, with an
      // extra newline between entries; e.g. notes "x" and "y" for A and B give "A:\nx\n\nB:\ny\n".
      StringBuilder builder = new StringBuilder();

      // Entries are appended only while compact mode is on; otherwise the loop breaks on its first
      // pass and the result is empty.
      for (Iterator<Person> iterator = keys.iterator(); iterator.hasNext(); ) {
         Person subject = iterator.next();
         String note = notes.get(subject);

         if (flag) {
            if (builder.length() > 0) {
               builder.append('\n');
            }
            builder.append(subject.getFirstName()).append(':').append('\n');
            builder.append(note).append('\n');
            if (flag) {
               continue;
            }
         }

         break;
      }

      return builder.toString();
   }

   /**
    * Text that does not start with '<' becomes the root person's note as a whole. Otherwise it is
    * parsed as markup; a parse failure shows a dialog with the text and leaves the store empty.
    */
   public AnnotationStore(Session session, String annotationsText) {
      this(session);
      if (annotationsText == null || annotationsText.length() == 0) {
         return;
      }

      Person rootSubject = session.getProfiles().getRoot();

      if (annotationsText.charAt(0) != '<') {
         this.setNote(rootSubject, annotationsText);
         return;
      }

      Node root;
      try {
         root = AltFormatReader.parse(annotationsText);
      } catch (ParseException2 e) {
         Dialogs.showFailure(annotationsText, session, e.getDetail());
         return;
      }

      boolean flag = CellFactory.isLegacyMode();
      for (Node node : root.getElementsByName(strings[0])) {
         String targetName = node.getAttr(strings[1]);
         // An element without the target attribute belongs to the root person, and a name
         // EntryFactory cannot resolve also falls back to root. Several elements can therefore
         // land on one key, and the last one wins.
         Person subject = targetName != null ? EntryFactory.findPerson(session, targetName) : rootSubject;

         this.setNote(subject != null ? subject : rootSubject, node.getValue());
         // In legacy mode only the first matching element is read.
         if (flag) {
            break;
         }
      }
   }

   /**
    * UNKNOWN comes first, then members in the order the session reports them. In legacy mode the
    * loop stops after checking the first member, so at most one member can be listed.
    */
   public List<Person> getKeys() {
      List<Person> keys = new ArrayList<Person>();
      boolean flag = CellFactory.isLegacyMode();
      if (notes.containsKey(Person.UNKNOWN)) {
         keys.add(Person.UNKNOWN);
      }

      for (Person subject : session.getProfiles().getMembers()) {
         if (notes.containsKey(subject)) {
            keys.add(subject);
         }
         if (flag) {
            break;
         }
      }

      return keys;
   }

   private final Session session;
   private final Map<Person,String> notes;
   /**
    * Filled once by the static block below; index 0 is used as the element name to match and index
    * 1 as the attribute holding the target name.
    */
   private static final String strings[];
   // decodes the string table from length-prefixed chunks
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 7;
      int pos = -1;
      // Each pass XORs one chunk with a mask cycling over seven values, combined with 59. It then
      // takes the next chunk's length from the character right after the chunk, which the ++pos at
      // the top skips.
      while (packedLength > 0) {
         ++pos;
         char[] c = packed.substring(pos, pos + chunkLength).toCharArray();
         int x = 0;
         do {
            int mask;
            switch (x % 7) {
            case 0:
               mask = 88;
               break;
            case 1:
               mask = 22;
               break;
            case 2:
               mask = 37;
               break;
            case 3:
               mask = 30;
               break;
            case 4:
               mask = 125;
               break;
            case 5:
               mask = 105;
               break;
            default:
               mask = 92;
               break;
            }
            c[x] = (char) (c[x] ^ (59 ^ mask));
            ++x;
         } while (x < c.length);
         decoded[count++] = new String(c).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         break;
      }
      strings = decoded;
   }
}
