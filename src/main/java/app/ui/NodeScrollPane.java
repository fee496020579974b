/*
 * A scroll pane whose preferred size is computed by WindowHelper.preferredSize from its
 * KeyTreePanel and the constant 50, not by JScrollPane's layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class NodeScrollPane extends JScrollPane {
   final KeyTreePanel model;
   final ImportDialog parent;

   NodeScrollPane(ImportDialog parent, Component component, KeyTreePanel keyTreePanel) {
      super(component);
      this.parent = parent;
      this.model = keyTreePanel;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
