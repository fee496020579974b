/*
 * Keeps a private copy of a bit set of category indexes. Each method walks the registered
 * categories and uses those whose index bit is set: appendTo writes their names, matches asks the
 * settings whether any of their names is flagged, and collect adds them to the labels. Set bits
 * that no registered category has are ignored.
 */
package app.ui;

import java.util.BitSet;
import java.util.Iterator;
import java.util.Set;

/** A term that holds when at least one of the given categories is set as a flag. */
public class FlagTerm extends Term {
   private final BitSet bits;

   FlagTerm(BitSet flagBits) {
      // The clone keeps later changes to the caller's bit set out of the term. A null set gives an
      // empty term that never matches and writes only its indent.
      this.bits = flagBits == null ? new BitSet() : (BitSet) flagBits.clone();
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      Iterator categoryIterator = CategoryRegistry.getAll().iterator();
      while (categoryIterator.hasNext()) {
         Category3 category = (Category3) categoryIterator.next();
         if (this.bits.get(category.getIndex())) {
            // Each name is followed by a space, including the last one.
            builder.append(category.getName()).append(" ");
         }
      }
   }

   @Override
   public boolean matches(Settings settings) {
      Iterator categoryIterator = CategoryRegistry.getAll().iterator();
      while (categoryIterator.hasNext()) {
         Category3 category = (Category3) categoryIterator.next();
         if (this.bits.get(category.getIndex()) && settings.isFlagSet(category.getName())) {
            return true;
         }
      }
      return false;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      for (Object category : CategoryRegistry.getAll()) {
         if (this.bits.get(((Category3) category).getIndex())) {
            labels.add((Category3) category);
         }
      }
   }
}
