/*
 * Extends the Swing file chooser with shorter names for common calls and a few helpers for
 * directory, filter and selection state. State set here stays on the same instance between
 * dialogs. Call reset or prepare before reuse when earlier filters or selections must not carry
 * over.
 */
package app.ui;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooser extends JFileChooser {

    public FileChooser() {
        super();
    }

    public FileChooser(File directory) {
        super(directory);
    }

    public void setDirectory(File directory) {
        if (directory != null) {
            // A path that is not an existing directory moves the chooser to its parent folder. A
            // bare name has no parent, and Swing then falls back to its default directory.
            setCurrentDirectory(directory.isDirectory() ? directory : directory.getParentFile());
        }
    }

    public File getDirectory() {
        return getCurrentDirectory();
    }

    public void reset() {
        resetChoosableFileFilters();
        setSelectedFile(null);
        // Clearing both the single and the multiple selection keeps a file from an earlier dialog
        // from being preselected.
        setSelectedFiles(null);
    }

    public void prepare() {
        reset();
        setFileSelectionMode(FILES_ONLY);
    }

    public void setTitle(String title) {
        setDialogTitle(title);
    }

    public void setMode(int mode) {
        setFileSelectionMode(mode);
    }

    public int showOpen(Component parent) {
        return showOpenDialog(parent);
    }

    public int showSave(Component parent) {
        return showSaveDialog(parent);
    }

    /** Asks for a file to write on the given screen; null when the user cancels. */
    public File chooseFile(GraphicsConfiguration gc) {
        // Any result other than approval, including closing the dialog or an error, is treated as
        // a cancel.
        if (showSaveDialog(Messages2.dialogParent(gc)) != APPROVE_OPTION) {
            return null;
        }
        return getSelectedFile();
    }

    public int showDialog(Component parent) {
        return showOpenDialog(parent);
    }

    public void addFilter(FileFilter filter) {
        addChoosableFileFilter(filter);
    }

    public void setFilter(FileFilter filter) {
        setFileFilter(filter);
    }

    public void setFilterIndex(int index) {
        FileFilter[] filters = getChoosableFileFilters();
        // Out-of-range indexes are ignored and leave the current filter in place.
        if (index >= 0 && index < filters.length) {
            setFileFilter(filters[index]);
        }
    }

    public void setCurrentName(String path) {
        setSelectedFile(path == null ? null : new File(path));
    }

    public void addRecent(File file) {
        if (file != null) {
            // Only moves the chooser to the file's folder; no list of files is kept.
            setDirectory(file);
        }
    }
}
