/*
 * A scroll pane whose preferred size is taken from WindowHelper.preferredSize called with its
 * TreeSelectionPanel and the constant 50, overriding JScrollPane's own size computation.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

class HeaderScrollPane extends JScrollPane {
   final TreeSelectionPanel model;
   final TableMouseHandler parent;

   HeaderScrollPane(TableMouseHandler tableMouseHandler, Component component, TreeSelectionPanel treeSelectionPanel) {
      super(component);
      this.parent = tableMouseHandler;
      this.model = treeSelectionPanel;
   }

   @Override
   public Dimension getPreferredSize() {
      return WindowHelper.preferredSize(this.model, 50);
   }
}
