package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/** Lets a right click on a row of an item selection tree check or uncheck it, as a left click does. */
class MouseHandler2 extends MouseAdapter {
   private final SelectionTree2 tree;

   MouseHandler2(SelectionTree2 tree) {
      this.tree = tree;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      if (!SwingUtilities.isRightMouseButton(event)) {
         return;
      }
      TreePath path = tree.getPathForLocation(event.getX(), event.getY());
      if (path != null && !tree.isPathSelected(path)) {
         tree.setSelectionPath(path);
      }
   }
}
