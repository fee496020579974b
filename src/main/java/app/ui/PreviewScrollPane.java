/*
 * A scroll pane sized through WindowHelper.preferredSize from its SelectionTree3 and the constant
 * 50 rather than from JScrollPane's default layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class PreviewScrollPane extends JScrollPane {
   final SelectionTree3 model;
   final ChartHost parent;

   PreviewScrollPane(ChartHost chartHost, Component component, SelectionTree3 model) {
      super(component);
      this.parent = chartHost;
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
