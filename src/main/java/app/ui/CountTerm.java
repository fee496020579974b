/*
 * Reads a resource key and a minimum from a node, describes itself as "alias>=minimum", matches
 * settings whose count at the key's index is at least the minimum, and reports its key when terms
 * collect what they use.
 */
package app.ui;

import java.util.Set;

/**
 * A term that holds when a key's count reaches a minimum.
 */
public class CountTerm extends Term {
   private final ResourceKey key;
   private final int minimum;

   CountTerm(Node node) {
      String name = node.getAttr(AnyOfTerm.labels[1]);
      // A missing name leaves the key null, so matches always returns false and collect adds
      // nothing.
      this.key = name == null ? null : Registry.findEntry(name.trim());
      this.minimum = node.getIntAttr("", 1);
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      // A null key prints an empty name, giving for example ">=1".
      builder.append(key == null ? "" : key.getPrimaryAlias()).append(">=").append(minimum);
   }

   @Override
   public boolean matches(Settings settings) {
      if (key == null) {
         return false;
      }
      return settings.getCounts()[key.getIndex()] >= minimum;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      if (key != null) {
         keys.add(key);
      }
   }
}
