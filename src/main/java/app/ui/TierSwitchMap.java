/*
 * Maps each Tier constant's ordinal to a case number from 1 to 3, leaving 0 for any constant not
 * listed, so a switch can branch on an int.
 */
package app.ui;

class TierSwitchMap {

   // --- Tier (por ordinal) ---
   static final int[] tierOrdinals;

   static {
      tierOrdinals = new int[Tier.values().length];
      try { tierOrdinals[Tier.ALTA.ordinal()]   = 1; } catch (NoSuchFieldError ignored) {}
      try { tierOrdinals[Tier.MEDIA.ordinal()]  = 2; } catch (NoSuchFieldError ignored) {}
      try { tierOrdinals[Tier.BASICA.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
   }
}
