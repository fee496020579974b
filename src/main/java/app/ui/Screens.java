package app.ui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Sizes of the screen a window is shown on.
 */
final class Screens {

   private Screens() {
   }

   /** The usable size of the screen of the given configuration (the default screen if null), without task bars. */
   static Dimension getSize(GraphicsConfiguration configuration) {
      if (GraphicsEnvironment.isHeadless()) {
         return new Dimension(1024, 768);
      }
      if (configuration == null) {
         configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
      }
      Rectangle bounds = configuration.getBounds();
      Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
      return new Dimension(bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
   }
}
