/*
 * A scroll pane whose preferred size comes from WindowHelper.preferredSize applied to its MapModel
 * with the constant 50, not from JScrollPane's layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class MapScrollPane extends JScrollPane {
   final MapModel model;
   final SelectionHost parent;

   MapScrollPane(SelectionHost selectionHost, Component component, MapModel mapModel) {
      super(component);
      this.parent = selectionHost;
      this.model = mapModel;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
