/*
 * Lets a user pick a file in a dialog and writes its canonical path into a text field. The frame
 * that parents the dialog is resolved once, at construction, from the graphics configuration. Each
 * action event opens the chooser, and only an approved, non-null selection changes the field.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

class PathBrowseListener implements ActionListener {
    private JTextField pathField;
    private final FileChooser chooser;
    private final JFrame frame;
    final EditorHost owner;

    PathBrowseListener(final EditorHost host, final JTextField pathField, final FileChooser chooser, final GraphicsConfiguration gc) {
        this.owner = host;
        this.pathField = pathField;
        this.chooser = chooser;
        this.frame = Messages2.frameFor(gc);
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (chooser.showOpenDialog(this.frame) != JFileChooser.APPROVE_OPTION) return;
            final File selectedFile = chooser.getSelectedFile();
            try {
                if (selectedFile != null) {
                    pathField.setText(selectedFile.getCanonicalPath());
                }
            } catch (Exception e) {
                // passThrough returns the same exception, so the outer catch also absorbs
                // canonical-path failures and the field keeps its old text.
                throw passThrough(e);
            }
        } catch (Exception e) {
            // failures while choosing or resolving the path are ignored
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
