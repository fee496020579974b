/*
 * Holds one note per Group for a Session and lists the groups that have notes, in the order
 * Session.getKeySources gives them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemNotes {

   ItemNotes(Session s) {
      notes = new HashMap<Group, String>();
      session = s;
   }

   public String getNote(Group inGroup) {
      return notes.get(inGroup);
   }

   /**
    * A null or blank note removes the key and returns, except in legacy mode, where the same value
    * is then stored.
    */
   void setNote(Group g, String note) {
      boolean flag = CellFactory.isLegacyMode();
      if (note == null || note.trim().length() == 0) {
         notes.remove(g);
         if (!flag) {
            return;
         }
      }

      notes.put(g, note);
   }

   public List<Group> getKeys() {
      // Without compact mode the loop stops after the first source group, so at most one group is
      // returned.
      boolean flag = CellFactory.isCompactMode();
      List<Group> returnValue = new ArrayList<Group>();

      for (Group group : session.getKeySources()) {
         if (notes.containsKey(group)) {
            returnValue.add(group);
         }

         if (flag) {
            continue;
         }

         break;
      }

      return returnValue;
   }

   private final Session session;
   private final Map<Group, String> notes;

}
