/*
 * Exports the current view of a main window through an Exporter callback. Each constructor binds
 * the window's frame, its title, and a lambda that has the window's current panel or selected view
 * write to the stream. export is static and takes selectionOnly, which actionPerformed always
 * passes as false.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Exports the values of the current view to a file the user chooses.
 */
class SecondAction extends AbstractAction {
   private static final String actionName = "";

   private final JFrame frame;
   private final String title;
   private final Exporter exporter;

   interface Exporter {
      /**
       * selectionOnly is passed through unchanged from export.
       */
      void save(PrintWriter out, boolean selectionOnly);
   }

   SecondAction(MainWindow2 owner) {
      this(owner.frame, owner.title, (out, sel) -> owner.currentPanel().save(out, sel));
   }

   SecondAction(MainWindow3 owner) {
      this(MainWindow3.getFrame(owner), MainWindow3.getTitle(owner),
            (out, sel) -> MainWindow3.getSelectedView(owner).save(out, sel));
   }

   private SecondAction(JFrame frame, String title, Exporter exporter) {
      this.frame = frame;
      this.title = title;
      this.exporter = exporter;
      Messages2.bindLabel(this, actionName);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      export(frame, title, exporter, false);
   }

   /**
    * The title is used for both the chooser and the error dialog; cancelling or choosing no file
    * writes nothing.
    */
   static void export(JFrame frame, String title, Exporter exporter, boolean selectionOnly) {
      FileChooser chooser = new FileChooser();
      chooser.setTitle(title);
      if (chooser.showSave(frame) != JFileChooser.APPROVE_OPTION) {
         return;
      }
      File file = chooser.getSelectedFile();
      if (file == null) {
         return;
      }
      // Written as UTF-8 and closed even if save throws. Only opening the file raises IOException
      // here, because PrintWriter records write errors instead of throwing them.
      try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
         exporter.save(out, selectionOnly);
      } catch (IOException ex) {
         Dialogs.showError(frame, title, ex);
      }
   }
}
