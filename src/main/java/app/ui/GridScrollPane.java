/*
 * A scroll pane whose preferred size comes from WindowHelper.preferredSize applied to its MapModel
 * with the constant 50, not from JScrollPane's layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class GridScrollPane extends JScrollPane {
   final MapModel model;
   final FilterMouseListener parent;

   GridScrollPane(FilterMouseListener parent, Component component, MapModel mapModel) {
      super(component);
      this.parent = parent;
      this.model = mapModel;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
