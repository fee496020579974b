/*
 * A scroll pane whose preferred size comes from WindowHelper.preferredSize applied to its
 * SelectionTreePanel with the constant 50, not from JScrollPane's layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class ThumbnailScrollPane extends JScrollPane {
   final SelectionTreePanel model;
   final TableHost parent;

   ThumbnailScrollPane(TableHost parent, Component component, SelectionTreePanel model) {
      super(component);
      this.parent = parent;
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
