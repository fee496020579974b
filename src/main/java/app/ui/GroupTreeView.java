/*
 * A scroll pane around the given component. Each time layout asks for its preferred size, it
 * returns WindowHelper.preferredSize for the panel model with the argument 50.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class GroupTreeView extends JScrollPane {
   final GroupTreePanel model;

   GroupTreeView(GroupTreePanel model, Component component) {
      super(component);
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
