/*
 * Saves selected rows. Each constructor adapts one window type to an exporter that saves its
 * current view's selection, and a click hands frame, title and exporter to SecondAction.export.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Saves the selected rows of the current view to a file the user chooses.
 */
class ThirdAction extends AbstractAction {
   private static final String actionName = "";

   private final JFrame frame;
   private final String title;
   private final SecondAction.Exporter exporter;

   ThirdAction(MainWindow2 owner) {
      // The lambda looks up currentPanel only when the export runs, so it saves whichever view is
      // current then, not at construction.
      this(owner.frame, owner.title, (out, sel) -> owner.currentPanel().save(out, sel));
   }

   ThirdAction(MainWindow3 owner) {
      this(MainWindow3.getFrame(owner), MainWindow3.getTitle(owner),
            (out, sel) -> MainWindow3.getSelectedView(owner).save(out, sel));
   }

   private ThirdAction(JFrame frame, String title, SecondAction.Exporter exporter) {
      this.frame = frame;
      this.title = title;
      this.exporter = exporter;
      Messages2.bindLabel(this, actionName);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      SecondAction.export(frame, title, exporter, true);
   }
}
