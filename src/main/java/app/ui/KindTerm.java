package app.ui;

import java.util.BitSet;

/** A term that holds when the items have at least one of the given kind keys. */
public class KindTerm extends AnyOfTerm {
   KindTerm(BitSet kindBits) {
      super(kindBits);
   }
}
