package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Writes the report of the whole tree for the session of a MainWindow2 or MainWindow3.
 */
class ReportAction extends AbstractAction {
   private final Session session;
   private final JFrame frame;

   ReportAction(MainWindow2 owner) {
      this.session = owner.context;
      this.frame = owner.frame;
   }

   ReportAction(MainWindow3 owner) {
      this.session = MainWindow3.getSession(owner);
      this.frame = MainWindow3.getFrame(owner);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      new TreeReport(session, TreeScope.ALL, frame.getGraphicsConfiguration());
   }
}
