package app.ui;

// Maps Extent constants to switch case numbers.
class EvOrdinalMap {
   static final int[] ord = new int[Extent.values().length];

   static {
      try {
         ord[Extent.NONE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ord[Extent.SOME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ord[Extent.OVER_SOME.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

   }
}
