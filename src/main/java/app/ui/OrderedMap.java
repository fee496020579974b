/*
 * Keeps string keys and their values in two parallel lists, so iteration follows first-insertion
 * order; each put and get searches the keys linearly.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderedMap {
   private final List<String> keys = new ArrayList<String>();
   private final List<Object> values = new ArrayList<Object>();

   public void put(final String key, final Object value) {
      // Replacing a value keeps the key's original position, so the two lists stay aligned index
      // for index.
      final int at = keys.indexOf(key);
      if (at < 0) {
         keys.add(key);
         values.add(value);
      } else {
         values.set(at, value);
      }
   }

   public int size() {
      return keys.size();
   }

   public Collection<String> keySet() {
      return keys;
   }

   public Object get(final String key) {
      try {
         // For a missing key indexOf returns -1, which values.get rejects; the exception is caught
         // and null returned, so a missing key and a stored null look the same.
         return values.get(keys.indexOf(key));
      } catch (final Exception ex) {
         return null;
      }
   }

   /**
    * Gives package code the live key list.
    */
   static List keysOf(final OrderedMap orderedMap) {
      return orderedMap.keys;
   }
}
