package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes the picked items and profiles of the dialog to a CSV file the user chooses. */
class NoneAction extends AbstractAction {
    private final SelectionDialog owner;

    NoneAction(SelectionDialog owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileChooser chooser = new FileChooser();
        chooser.setTitle(SelectionDialog.getCaption(owner));
        if (chooser.showSave(SelectionDialog.getDialog(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            SelectionDialog.writeItemsTo(owner, new CsvWriter2(out, SelectionDialog.getModel(owner)));
        } catch (IOException ex) {
            Dialogs.showError(SelectionDialog.getDialog(owner), SelectionDialog.getCaption(owner), ex);
        }
    }
}
