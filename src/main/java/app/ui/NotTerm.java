/*
 * Negates a term parsed from the node's child list; it prints as "!" followed by the inner term
 * one indent level deeper.
 */
package app.ui;

import java.util.Set;

/**
 * A term that holds when its inner term does not.
 */
public class NotTerm extends Term {
   private final Term inner;

   NotTerm(Node node) {
      this.inner = parseList(node);
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append('!');
      if (inner != null) inner.appendTo(level + 1, builder);
   }

   @Override
   public boolean matches(Settings settings) {
      // With no inner term the negation holds for any settings.
      return inner == null || !inner.matches(settings);
   }

   @Override
   void collect(Set<ResourceKey> keys, Set<Category3> labels) {
      // The inner term's keys and labels are still collected, so a negated term reports what it
      // refers to.
      if (inner != null) {
         inner.collect(keys, labels);
      }
   }
}
