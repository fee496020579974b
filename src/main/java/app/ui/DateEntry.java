package app.ui;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a date-based entry for a project node and label.
 */
public class DateEntry {

   private final Session context;
   private ProjectNode group;
   private Category3 label;
   private final List<LocalDate> dates = new ArrayList<>();

   public DateEntry(Session context) {
      this.context = context;
   }

   public ProjectNode getGroup() {
      return group;
   }

   public Category3 getLabel() {
      return label;
   }

   public void setGroup(ProjectNode newGroup) {
      if (newGroup != null) {
         this.group = newGroup;
      }
   }

   public void setLabel(Category3 newLabel) {
      if (newLabel != null) {
         this.label = newLabel;
      }
   }

   public static DateEntry fromNode(Node n, Session context) {
      if (!strings[0].equals(n.getName())) return null;

      DateEntry entry = new DateEntry(context);

      try {
         String groupPath = n.getAttr(strings[5]);
         if (groupPath == null) return null;

         ProjectNode group = context.getRegistry().findElement(groupPath);
         if (group == null) {
            return null;
         }
         entry.setGroup(group);

         String labelName = n.getAttr(strings[2]);
         if (labelName == null) return null;

         Category3 label = PropertyRegistry.findRule(labelName);
         if (label == null) return null;
         entry.setLabel(label);

         String dateList = n.getAttr(strings[3]);
         if (dateList == null || dateList.isEmpty()) return entry;

         for (String raw : StringSplitter.split(dateList)) {
            try {
               entry.getDates().add(LocalDate.ofEpochDay(Long.parseLong(raw)));
            } catch (Exception e) {
               // unparsable values are skipped
            }
         }

         Collections.sort(entry.getDates());
         return entry;
      } catch (Exception e) {
         Log.record(e);
         return null;
      }
   }

   public void writeTo(StreamingXmlWriter writer, boolean withPath) {
      if (group == null || label == null) return;
      writer.startElement(strings[4]);
      writer.writeAttribute(strings[7], group.getDisplayName(withPath));
      writer.writeAttribute(strings[6], label.getName());

      StringBuilder sb = new StringBuilder();
      for (LocalDate date : dates) {
         sb.append(date.toEpochDay()).append(" ");
      }
      writer.writeAttribute(strings[1], sb.toString());
      writer.endElementChecked(strings[0]);
   }

   public List<LocalDate> getDates() {
      return dates;
   }

   public static ArrayList<LocalDate> parseDates(Session context, String input) {
      ArrayList<LocalDate> dates = new ArrayList<>();
      DateTimeFormatter formatter = Messages.dateFormat;

      for (String token : splitNumbers(input)) {
         LocalDate date;
         try {
            date = LocalDate.parse(token, formatter);
         } catch (Exception e) {
            Dialogs.showException(context, Messages.getDateError(), e);
            return null;
         }
         dates.add(date);
      }

      Collections.sort(dates);
      return dates;
   }

   private static ArrayList<String> splitNumbers(String input) {
      ArrayList<String> result = new ArrayList<>();
      String current = "";

      for (char c : input.toCharArray()) {
         if (Character.isDigit(c) || c == '.') {
            current += c;
         } else if (current.length() > 0) {
            result.add(current);
            current = "";
         }
      }

      if (current.length() > 0) {
         result.add(current);
      }

      return result;
   }

   private static final String[] strings;

   // decodes the string table
   static {
      String[] decoded = new String[8];
      int[] mask = {29, 124, 102, 44, 86, 83, 76};
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char segmentLength = '\b';
      int pos = -1;
      int key = 90;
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
         segmentLength = '\u0006';
         pos = -1;
         key = 80;
         lastPart = true;
      }
      strings = decoded;
   }
}
