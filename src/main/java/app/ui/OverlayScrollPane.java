/*
 * A scroll pane that paints its contents and then, when FeatureFlags.getLevel() returns 5, draws
 * ImageView's center marker at the middle of the pane, on top of the contents.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

class OverlayScrollPane extends JScrollPane {
   final ImageView owner;

   OverlayScrollPane(ImageView imageView, Component component) {
      super(component);
      this.owner = imageView;
   }

   @Override
   protected void paintChildren(Graphics graphics) {
      super.paintChildren(graphics);
      if (FeatureFlags.getLevel() == 5) {
         ImageView.paintCenterMarker(this.owner, graphics, this.getWidth() / 2, this.getHeight() / 2);
      }
   }
}
