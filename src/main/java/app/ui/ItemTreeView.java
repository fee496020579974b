/*
 * A scroll pane around the given component whose preferred size comes from
 * WindowHelper.preferredSize for the held panel.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ItemTreeView extends JScrollPane {
   final ItemTreePanel model;

   ItemTreeView(ItemTreePanel model, Component component) {
      super(component);
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
