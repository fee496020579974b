/*
 * Holds a set of registry key indexes and reports a match when the settings show a positive count
 * for at least one of them. The set is filled once, at construction, either from a node attribute
 * or from a given BitSet. After that, matching, printing and collecting each walk
 * `Registry.getEntries()` in its own order and test each entry's index against the set.
 */
package app.ui;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

public class AnyOfTerm extends Term {
   private BitSet bits;
   static final String[] labels;

   /**
    * Splits the attribute into tags and sets one bit per tag the registry knows. Unknown tags are
    * skipped, and a null or blank attribute leaves the set empty, so `matches` then always returns
    * false.
    */
   AnyOfTerm(Node node) {
      this.bits = new BitSet();
      String keys = node.getAttr(labels[1]);
      if (keys == null || keys.trim().length() == 0) {
         return;
      }

      Iterator tagIterator = StringSplitter.split(keys).iterator();

      while(tagIterator.hasNext()) {
         String tag = (String)tagIterator.next();
         ResourceKey rk = Registry.findEntry(tag);
         if (rk != null) {
            this.bits.set(rk.getIndex());
         }
      }

   }

   /**
    * Copies only those bits of the argument that belong to a registered entry. For example, given
    * {3, 40} with only index 3 registered, the result is {3}. A null argument leaves `bits` null.
    */
   AnyOfTerm(BitSet bitSet) {
      this.bits = new BitSet();
      if (bitSet == null) {
         this.bits = null;
      } else {
         this.bits = new BitSet();
         Iterator keyIterator = Registry.getEntries().iterator();

         while(keyIterator.hasNext()) {
            ResourceKey k = (ResourceKey)keyIterator.next();
            int i = k.getIndex();
            if (bitSet.get(i)) {
               this.bits.set(i);
            }
         }
      }
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(labels[0]).append(this.joinNames()).append(labels[2]);
   }

   @Override
   public boolean matches(Settings settings) {
      // The counts array is indexed by `getIndex()`, just like `bits`.
      int[] survey = settings.getCounts();
      Iterator keyIterator = Registry.getEntries().iterator();

      while(keyIterator.hasNext()) {
         ResourceKey key = (ResourceKey)keyIterator.next();
         boolean found = this.bits.get(key.getIndex());
         // Returns on the first hit. For example, with bits {2, 5}, counts[2] = 0 and counts[5] =
         // 3, entry 2 is passed over and entry 5 returns true.
         if (found && survey[key.getIndex()] > 0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Lists the primary alias of each selected entry in registry order, each followed by a space,
    * so any non-empty result ends with a space.
    */
   private String joinNames() {
      StringBuilder sb = new StringBuilder();
      Iterator keyIterator = Registry.getEntries().iterator();

      while(keyIterator.hasNext()) {
         ResourceKey rk = (ResourceKey)keyIterator.next();
         if (this.bits.get(rk.getIndex())) {
            sb.append(rk.getPrimaryAlias()).append(" ");
         }
      }

      return sb.toString();
   }

   static {
      // Decodes the encrypted labels.
      String[] decoded = new String[3];
      int count = 0;
      String pool = "";
      int poolLength = pool.length();
      char segmentLength = '\u0010';
      int pos = -1;

      while(poolLength > 0) {
         ++pos;
         char[] chars = pool.substring(pos, pos + segmentLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 20;
               break;
            case 1:
               mask = 79;
               break;
            case 2:
               mask = 20;
               break;
            case 3:
               mask = 34;
               break;
            case 4:
               mask = 110;
               break;
            case 5:
               mask = 93;
               break;
            default:
               mask = 91;
            }

            // Each character is XORed with 40 combined with a mask that cycles through seven
            // values by position.
            chars[index] = (char)(chars[index] ^ (40 ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = (new String(chars)).intern();
         if ((pos += segmentLength) < poolLength) {
            segmentLength = pool.charAt(pos);
            continue;
         }

         break;
      }

      labels = decoded;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      // Only the keys are collected, and the `labels` argument is left untouched.
      for (ResourceKey key : Registry.getEntries()) {
         if (this.bits.get(key.getIndex())) {
            keys.add(key);
         }
      }
   }
}
