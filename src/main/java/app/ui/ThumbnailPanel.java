/*
 * Panel that paints its background and then draws the owner's thumbnail, converted by
 * ImageView.getImage, at offset (10,10) with no image observer.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ThumbnailPanel extends JPanel {
   final ThumbnailSource owner;

   ThumbnailPanel(ThumbnailSource owner) {
      this.owner=owner;
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      g.drawImage(ImageView.getImage(owner.thumbnail),10,10,null);
   }
}
