package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the current view of a MainWindow2 out again when its frame is resized.
 */
class ResizeWorker extends ComponentAdapter {
   final MainWindow2 owner;

   ResizeWorker(MainWindow2 owner) {
      this.owner = owner;
   }

   @Override
   public void componentResized(ComponentEvent e) {
      AbstractViewPanel panel = owner.currentPanel();
      if (panel != null) {
         panel.layoutContents();
      }
   }
}
