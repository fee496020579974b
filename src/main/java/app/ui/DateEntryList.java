/*
 * Holds the DateEntry objects of one Session, fills them from child nodes through loadEntries and
 * writes them inside one enclosing XML element through writeTo. findEntry matches a group by
 * object identity and a label through covers. getEntries returns the field itself, so callers that
 * change that list change this object's state.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class DateEntryList {

   private final Session context;
   private final List<DateEntry> entries = new ArrayList<>();
   private final List<DateEntry> spareEntries = new ArrayList<>();

   public DateEntryList(Session context) {
      this.context = context;
   }

   public List<DateEntry> getEntries() {
      return entries;
   }

   public void addEntry(DateEntry entry) {
      entries.add(entry);
   }

   /**
    * An empty list writes nothing, so no empty enclosing element appears; if writing an entry
    * fails, the error is shown to the user and the enclosing element is still closed.
    */
   public void writeTo(StreamingXmlWriter writer, boolean withPath) {
      if (entries.isEmpty()) {
         return;
      }
      writer.startElement(strings[2]);
      try {
         for (DateEntry entry : entries) {
            entry.writeTo(writer, withPath);
         }
      } catch (Exception ex) {
         Dialogs.showError(context, strings[1], ex);
      }
      writer.endElementChecked(strings[1]);
   }

   /**
    * Nothing loads in the educational edition or for a null node. Children that DateEntry.fromNode
    * turns into null are dropped, and new entries go after existing ones, so calling this twice
    * can add duplicates.
    */
   public void loadEntries(Node node) {
      if (Edition.isEducational()) {
         return;
      }
      if (node == null) {
         return;
      }

      for (Node d : node.getElementsByName(strings[3])) {
         DateEntry entry = DateEntry.fromNode(d, context);
         if (entry != null) {
            entries.add(entry);
         }
      }
   }

   /**
    * Returns the first entry in list order whose group is the same object as the given one and
    * whose label covers the given label; a null argument or no match gives null.
    */
   public DateEntry findEntry(ProjectNode group, Category3 label) {
      if (group == null) {
         return null;
      }
      if (label == null) {
         return null;
      }
      for (DateEntry entry : entries) {
         // Skipping entries without a label keeps covers from being called on null.
         if (entry.getLabel() == null) continue;
         if (entry.getLabel() != label && entry.getLabel().covers(label)) {
           Log.record(strings[0]);
         }
         if (group == entry.getGroup()) {
            if (entry.getLabel().covers(label)) {
               return entry;
            }
         }
      }
      return null;
   }

   public boolean isEmpty() {
      return entries.isEmpty();
   }

   private static final String[] strings;

   // decodes the string table
   static {
      String[] decoded = new String[4];
      int[] mask = {67, 76, 1, 20, 48, 75, 62};
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char segmentLength = '\u0018';
      int pos = -1;
      int key = 43;
      boolean lastPart = false;
      while (length > 0) {
         pos++;
         char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
         int j = 0;
         do {
            chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += segmentLength;
         if (pos < length) {
            segmentLength = encoded.charAt(pos);
            continue;
         }
         if (lastPart) {
            break;
         }
         encoded = "";
         length = encoded.length();
         segmentLength = '\t';
         pos = -1;
         key = 22;
         lastPart = true;
      }
      strings = decoded;
   }
}
