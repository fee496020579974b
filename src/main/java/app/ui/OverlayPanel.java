/*
 * Panel that paints its background and then hands drawing to ImageView.paintImage with its owner
 * and the graphics context.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class OverlayPanel extends JPanel {
   final ImageView owner;

   OverlayPanel(ImageView owner) {
      this.owner=owner;
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      ImageView.paintImage(owner,g);
   }
}
