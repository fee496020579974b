/*
 * A scroll pane sized by WindowHelper.preferredSize from its GroupTreePanel and the constant 50,
 * not by JScrollPane's layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class SummaryScrollPane extends JScrollPane {
   final GroupTreePanel model;
   final ListHost parent;

   SummaryScrollPane(ListHost parent, Component component, GroupTreePanel model) {
      super(component);
      this.parent = parent;
      this.model = model;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
