/*
 * Maps the ordinals of seven ItemKind constants to fixed case numbers 1 to 7, leaving every other
 * constant's slot at 0.
 */
package app.ui;

import static app.ui.ItemKind.*;

class DvOrdinalAltMap {

      /**
       * Sized from ItemKind.values() so any ordinal is a valid index; Control gets 1 and
       * FamilyLink gets 7.
       */
      static final int[] ordinals = new int[ItemKind.values().length];

      static {

        // Each entry has its own try, so a constant missing from ItemKind at run time skips only
        // that entry.
        try {
            ordinals[Control    .ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[Question   .ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[See        .ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
           ordinals[Reference   .ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[ControlLink.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[VRerefence .ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[FamilyLink .ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }

      }

}
