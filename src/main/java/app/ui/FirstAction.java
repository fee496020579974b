/*
 * Asks for a file with an open dialog titled after the window and opens it as a UTF-8 buffered
 * reader. The reader is handed to an importer that loads the window's current view, and it is
 * closed afterwards. An IOException from opening or closing is shown in an error dialog on the
 * frame.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Reads values into the current view from a file the user chooses.
 */
class FirstAction extends AbstractAction {
   private static final String actionName = "";

   private final JFrame frame;
   private final String title;
   private final Consumer<Reader> importer;

   FirstAction(MainWindow2 owner) {
      // The view is looked up inside the lambda, so the view current when the action runs receives
      // the data.
      this(owner.frame, owner.title, (in) -> owner.currentPanel().load(in));
   }

   FirstAction(MainWindow3 owner) {
      this(MainWindow3.getFrame(owner), MainWindow3.getTitle(owner),
            (in) -> MainWindow3.getSelectedView(owner).load(in));
   }

   private FirstAction(JFrame frame, String title, Consumer<Reader> importer) {
      this.frame = frame;
      this.title = title;
      this.importer = importer;
      Messages2.bindLabel(this, actionName);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      FileChooser chooser = new FileChooser();
      chooser.setTitle(title);
      if (chooser.showOpen(frame) != JFileChooser.APPROVE_OPTION) {
         return;
      }
      File file = chooser.getSelectedFile();
      // Guards against an approved dialog that still reports no file.
      if (file == null) {
         return;
      }
      // Consumer cannot throw checked exceptions, so the catch covers opening and closing.
      // Failures inside the importer arrive only as unchecked exceptions, which pass through after
      // the reader is closed.
      try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
         importer.accept(in);
      } catch (IOException ex) {
         Dialogs.showError(frame, title, ex);
      }
   }
}
