/*
 * Panel that paints its background and then draws the owner's image, as returned by
 * ChartView.getImage, with its top-left corner at (10,10).
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
   final ImageHolder owner;

   ImagePanel(ImageHolder owner) {
      this.owner=owner;
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawImage(ChartView.getImage(owner.image),10,10,null);
   }
}
