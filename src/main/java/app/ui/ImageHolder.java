package app.ui;

import java.awt.Point;

/**
 * Holds a chart view together with the point where the last mouse press on it
 * started (the origin of a drag).
 */
class ImageHolder {
   final ChartView image;
   private final Point origin = new Point();

   ImageHolder(ChartView image) {
      this.image = image;
   }

   static Point originOf(ImageHolder holder) {
      return holder.origin;
   }
}
