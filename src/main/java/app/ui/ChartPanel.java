/*
 * Panel that paints its default background and then hands all chart drawing to
 * ChartView.paintChart for its owner.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ChartPanel extends JPanel {
   final ChartView owner;

   ChartPanel(ChartView owner) {
      this.owner=owner;
   }

   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      ChartView.paintChart(owner,g);
   }
}
