package app.ui;

import java.util.BitSet;

/** A term that holds when the items have at least one of the given super-type keys. */
public class SuperTypeTerm extends AnyOfTerm {
   SuperTypeTerm(BitSet superTypeBits) {
      super(superTypeBits);
   }
}
