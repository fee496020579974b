/*
 * A term naming one resource key, looked up by a node attribute, that matches a Settings when that
 * key's entry in the count array is above zero and that adds the key to collected key sets.
 */
package app.ui;

import java.util.Set;

/**
 * A term that holds when a single key has a count above zero.
 */
public class ColumnTerm extends Term {
   private final ResourceKey key;

   ColumnTerm(Node node) {
      String name = node.getAttr(AnyOfTerm.labels[1]);
      // An absent attribute or an unknown name leaves the key null, and the term then prints
      // nothing, never matches and collects nothing.
      this.key = name == null ? null : Registry.findEntry(name.trim());
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append(key == null ? "" : key.getPrimaryAlias());
   }

   @Override
   public boolean matches(Settings settings) {
      if (key == null) {
         return false;
      }
      // The key's index selects its slot in the count array.
      return settings.getCounts()[key.getIndex()] > 0;
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      if (key != null) {
         keys.add(key);
      }
   }
}
