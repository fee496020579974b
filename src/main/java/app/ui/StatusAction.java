/*
 * An action that opens the session's info dialog over a frame. Each of the two package
 * constructors takes the session and frame from its owner window and hands them to the private
 * constructor.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Shows the status information of the project a window works on.
 */
class StatusAction extends AbstractAction {
   private static final String actionName = "";

   private final Session session;
   private final JFrame frame;

   StatusAction(MainWindow2 owner) {
      this(owner.context, owner.frame);
   }

   StatusAction(HierarchyFrame owner) {
      this(HierarchyFrame.getSource(owner), HierarchyFrame.getFrame(owner));
   }

   private StatusAction(Session session, JFrame frame) {
      this.session = session;
      this.frame = frame;
      Messages2.bindLabel(this, actionName);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      session.showInfoDialog(frame);
   }
}
