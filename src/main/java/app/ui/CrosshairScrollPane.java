/*
 * A scroll pane that, after painting its contents, draws ChartView's center marker in the middle
 * of the pane when FeatureFlags.getLevel() returns 5.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

class CrosshairScrollPane extends JScrollPane {
   final ChartView owner;

   CrosshairScrollPane(ChartView chartView, Component component) {
      super(component);
      this.owner = chartView;
   }

   @Override
   protected void paintChildren(Graphics graphics) {
      // Children are painted first so the marker lands on top; integer halving puts it at (150,
      // 100) for a 301 by 200 pane.
      super.paintChildren(graphics);
      if (FeatureFlags.getLevel() == 5) {
         ChartView.paintCenterMarker(this.owner, graphics, this.getWidth() / 2, this.getHeight() / 2);
      }
   }
}
