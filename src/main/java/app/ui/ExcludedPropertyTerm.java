package app.ui;

import java.util.BitSet;

/** A term that holds when the items have none of the given property keys. */
public class ExcludedPropertyTerm extends AnyOfTerm {
   ExcludedPropertyTerm(BitSet propertyBits) {
      super(propertyBits);
   }

   @Override
   public void appendTo(int level, StringBuilder builder) {
      this.appendIndent(level, builder);
      builder.append('!');
      super.appendTo(0, builder);
   }

   @Override
   public boolean matches(Settings settings) {
      return !super.matches(settings);
   }
}
