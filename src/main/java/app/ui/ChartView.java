package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A window that shows the chart of a series: the bars of each series, or with the
 * second form its lines, drawn once into an image.
 */
class ChartView {
   private final JFrame frame;
   private final BufferedImage image;

   ChartView(Session context, SeriesEntry entry, boolean lines, GraphicsConfiguration gc) {
      ChartBase chart = lines ? new LineChart(entry) : new BarChart(entry);
      this.image = chart.render(-1, -1);
      ChartPanel panel = new ChartPanel(this);
      panel.setPreferredSize(new Dimension(image.getWidth() + 20, image.getHeight() + 20));
      this.frame = new JFrame(gc);
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame.getContentPane().add(new CrosshairScrollPane(this, panel));
      frame.setSize(WindowHelper.sizeFor(frame, 60, 70));
      WindowHelper.centerWindow((Component) frame);
   }

   void show() {
      frame.setVisible(true);
   }

   static void paintChart(ChartView view, Graphics g) {
      g.drawImage(view.image, 10, 10, null);
   }

   /** Draws a cross through the given point. */
   static void paintCenterMarker(ChartView view, Graphics g, int x, int y) {
      g.setColor(Color.RED);
      g.drawLine(x - 10, y, x + 10, y);
      g.drawLine(x, y - 10, x, y + 10);
   }

   static BufferedImage getImage(ChartView view) {
      return view.image;
   }
}
