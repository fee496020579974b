/*
 * A scroll pane whose preferred size comes from WindowHelper.preferredSize for the given tree with
 * the argument 50, not from the wrapped component.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SelectionTree3View extends JScrollPane {
   final SelectionTree3 model;

   SelectionTree3View(SelectionTree3 model, Component component) {
      super(component);
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
