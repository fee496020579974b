/*
 * Holds a condition that compares one resource key's count in the settings with a fixed number. It
 * can print itself as alias=value and report the key it reads.
 */
package app.ui;

import java.util.Set;

/**
 * A term that holds when a key's count is exactly a given value.
 */
public class ValueTerm extends Term {
   private final ResourceKey key;
   private final int value;

   ValueTerm(Node node) {
      String name = node.getAttr(AnyOfTerm.labels[1]);
      // When the attribute is missing, the key stays null. The term then prints an empty alias,
      // never matches and adds nothing in collect.
      this.key = name == null ? null : Registry.findEntry(name.trim());
      this.value = node.getIntAttr("", 0);
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(key == null ? "" : key.getPrimaryAlias()).append("=").append(value);
   }

   @Override
   public boolean matches(Settings settings) {
      if (key == null) {
         return false;
      }
      // Counts are indexed by the key's own index. For example, a key with index 3 and value 2
      // matches only when getCounts()[3] is 2.
      return settings.getCounts()[key.getIndex()] == value;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      if (key != null) {
         keys.add(key);
      }
   }
}
