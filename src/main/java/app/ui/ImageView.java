/*
 * Keeps a displayed picture's current scale, the image rendered for it, the text field for the
 * scale and the frame that shows it. Other code reads and updates this state through the static
 * accessors. The image is rendered once at construction when a renderer is given. Later images are
 * pushed in through setImage, which repaints the frame.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Holds a rendered image, the scale it was rendered at, the field the user
 * types the scale into and the window it is shown in.
 */
public class ImageView {

   /** Renders the picture at a scale. */
   public interface Renderer {
      BufferedImage render(double scale);
   }

   private final JFrame frame;
   private final JTextField scaleField;
   private final Renderer renderer;
   private double scale;
   private BufferedImage image;

   public ImageView(JFrame frame, Renderer renderer, double scale) {
      this.frame = frame;
      this.renderer = renderer;
      this.scale = scale;
      // The field starts with the initial scale's text, so 1.5 shows as "1.5". setScale does not
      // update this text.
      this.scaleField = new JTextField(Double.toString(scale), 6);
      this.image = renderer == null ? null : renderer.render(scale);
   }

   static double getScale(ImageView v) {
      return v.scale;
   }

   static void setScale(ImageView v, double scale) {
      // Zero and negative scales are ignored, so the stored scale stays positive as long as the
      // first one was.
      if (scale > 0) v.scale = scale;
   }

   static JTextField getScaleField(ImageView v) {
      return v.scaleField;
   }

   static Renderer getRenderer(ImageView v) {
      return v.renderer;
   }

   static BufferedImage getImage(ImageView v) {
      return v.image;
   }

   static void setImage(ImageView v, BufferedImage image) {
      v.image = image;
      // Without a frame, the new image is stored but nothing is repainted.
      if (v.frame != null) v.frame.repaint();
   }

   static JFrame getFrame(ImageView v) {
      return v.frame;
   }

   static void paintImage(ImageView v, Graphics g) {
      if (v.image != null) g.drawImage(v.image, 0, 0, null);
   }

   static void paintCenterMarker(ImageView v, Graphics g, int x, int y) {
      // Draws a plus sign whose arms reach 5 pixels either side of (x, y), making it 11 pixels
      // across.
      g.drawLine(x - 5, y, x + 5, y);
      g.drawLine(x, y - 5, x, y + 5);
   }
}
