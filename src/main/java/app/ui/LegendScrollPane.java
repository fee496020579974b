/*
 * A scroll pane sized by WindowHelper.preferredSize from its SelectionTreePanel and the constant
 * 50 instead of by JScrollPane's default layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class LegendScrollPane extends JScrollPane {
   final SelectionTreePanel model;
   final ImageView parent;

   LegendScrollPane(ImageView parent, Component component, SelectionTreePanel model) {
      super(component);
      this.parent = parent;
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
