package app.ui;

import java.util.List;
import java.util.Map;

public class GroupNodeFilter implements NodeFilter3 {

   private final RangeStore store;
   private final Map<String, List<ProjectNode>> groupsByName;

   public GroupNodeFilter(RangeStore store, Map<String, List<ProjectNode>> groupsByName) {
      this.store = store;
      this.groupsByName = groupsByName;
   }

   @Override
   public boolean accept(DataNode node) {
      try {
         Extra extra = new Extra(node.getStringPath(strings[8], strings[2], strings[16]));
         extra.setValue(node.getStringPath(strings[12], strings[15], strings[18], strings[5]));
         collectNames(extra, node.getNodePath(strings[11], strings[3]));
         TextExtra note = TextExtra.of("", node.getStringPath(strings[6], strings[14], strings[17], strings[1]));
         if (note != null) {
            extra.addText(note);
         }
         ListExtra list = ListExtra.of("", node.getStringPath(strings[9], strings[7], strings[0], strings[10]));
         if (list != null) {
            extra.addList(list);
         }
         if (store == null || groupsByName == null || groupsByName.isEmpty()) {
            return false;
         }
         for (String name : extra.getNames()) {
            for (String sub : groupsByName.keySet()) {
               if (FieldMatcher.matchesFields(sub, name)) {
                  for (ProjectNode group : groupsByName.get(sub)) {
                     store.add(new Chain(group, extra));
                  }
               }
            }
         }
         return false;
      } catch (Exception e) {
         Log.record(e);
         return false;
      }
   }

   private void collectNames(Extra extra, DataNode resList) {
      try {
         for (DataNode resListEntry : (List<DataNode>) resList.getAlignment()) {
            for (DataNode res : resListEntry.getNodeList(strings[4])) {
               String resName;
               if ((resName = res.getString(strings[13])) != null) {
                  extra.getNames().add(resName);
               }
            }
         }
      } catch (Exception e) {
         // names collected before the failure are kept
      }
   }

   private static final String[] strings;

   // decodes the string table
   static {
      String[] decoded = new String[19];
      int[] mask = {75, 111, 3, 114, 64, 30, 60};
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char segmentLength = '\u0006';
      int pos = -1;
      int key = 33;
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
         key = 6;
         lastPart = true;
      }
      strings = decoded;
   }
}
