/*
 * A scroll pane whose preferred size comes from the given FilterPanel through
 * WindowHelper.preferredSize, not from the component it scrolls.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class FilterView extends JScrollPane {
   final FilterPanel model;

   FilterView(FilterPanel model, Component component) {
      super(component);
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
