/*
 * Decides what closing a view window does. When accessIsClosed holds, the window closes at once;
 * otherwise the user is asked, and the window is then closed or cancelled.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewCloseListener extends WindowAdapter {

   final ViewWindow owner;

   ViewCloseListener(ViewWindow window, Object unused) {
      owner = window;
   }

   @Override
   public void windowClosing(WindowEvent e) {
      if (ViewWindow.accessIsClosed(owner)) {
         ViewWindow.accessClose(owner);
         return;
      }
      int choice = Dialogs.askConfirm(ViewWindow.accessTitle(owner), ViewWindow.accessFrame(owner).getGraphicsConfiguration());
      // Answer 0 closes, answer 1 cancels, and any other answer does nothing here.
      if (choice == 0) {
         ViewWindow.accessClose(owner);
      } else if (choice == 1) {
         ViewWindow.accessCancel(owner);
      }
   }
}
