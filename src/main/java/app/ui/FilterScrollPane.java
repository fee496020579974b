/*
 * A scroll pane sized through WindowHelper.preferredSize from its SelectionTree and the constant
 * 50 rather than from JScrollPane's default layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class FilterScrollPane extends JScrollPane {
   final SelectionTree model;
   final ViewHost parent;

   FilterScrollPane(ViewHost parent, Component component, SelectionTree selectionTree) {
      super(component);
      this.parent = parent;
      this.model = selectionTree;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
