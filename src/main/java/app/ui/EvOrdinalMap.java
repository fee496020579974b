/*
 * Gives switch case numbers 1 to 3 for the three MatchLevel constants by ordinal; a constant
 * missing at run time is skipped by the caught NoSuchFieldError and keeps 0.
 */
package app.ui;

// Maps Extent constants to switch case numbers.
class EvOrdinalMap {
   static final int[] ord = new int[MatchLevel.values().length];

   static {
      try {
         ord[MatchLevel.NONE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ord[MatchLevel.SOME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ord[MatchLevel.OVER_SOME.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

   }
}
