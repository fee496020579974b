/*
 * A scroll pane around the given component whose preferred size WindowHelper.preferredSize takes
 * from the held panel.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class KeyTreeView extends JScrollPane {
   final KeyTreePanel model;

   KeyTreeView(KeyTreePanel model, Component component) {
      super(component);
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
