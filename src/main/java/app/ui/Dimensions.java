package app.ui;

import java.awt.Dimension;

/** Sizes worked out from other sizes. */
public final class Dimensions {
   private Dimensions() {
   }

   /** The size scaled to the given percentage in both directions. */
   public static Dimension percentOf(Dimension size, int percent) {
      return new Dimension(size.width * percent / 100, size.height * percent / 100);
   }
}
