/*
 * A scroll pane whose preferred size comes from WindowHelper.preferredSize applied to the given
 * panel with the constant 50, rather than from JScrollPane's layout.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class PanelScrollPane extends JScrollPane {
   final JPanel panel;
   final SelectionDialog3 parent;

   PanelScrollPane(SelectionDialog3 parent, Component component, JPanel panel) {
      super(component);
      this.parent = parent;
      this.panel = panel;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.panel, 50);
   }
}
