/*
 * A scroll pane whose preferred size is computed by WindowHelper.preferredSize from its
 * SelectionPanel and the constant 50 instead of by JScrollPane's default layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class TimelineScrollPane extends JScrollPane {
   final SelectionPanel model;
   final SelectionDialog4 parent;

   TimelineScrollPane(SelectionDialog4 selectionDialog4, Component component, SelectionPanel selectionPanel) {
      super(component);
      this.parent = selectionDialog4;
      this.model = selectionPanel;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
