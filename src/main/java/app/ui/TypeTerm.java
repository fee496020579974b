package app.ui;

import java.util.BitSet;

/** A term that holds when the items have at least one of the given type keys. */
public class TypeTerm extends AnyOfTerm {
   TypeTerm(BitSet typeBits) {
      super(typeBits);
   }
}
