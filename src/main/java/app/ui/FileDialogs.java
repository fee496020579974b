package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File chooser wrapper.
 */
public class FileDialogs {

    /*============================ Fields ============================*/

    private DocumentBase handler;
    private File file;
    private FileChooser chooser;
    private FileChooser saveChooser;

    /*============================ Static ============================*/

    /**
     * Open the document chooser starting in the given directory
     * 
     * @param file the starting directory
     * @param parent for dialog
     * @return the dialogs (or null on error)
     */
    public static FileDialogs open(File file, GraphicsConfiguration parent) {
        try {
            return new FileDialogs(file, parent);
        } catch (IOException e) {
            Dialogs.showException(parent, "", e);
            return null;
        }
    }

    private FileDialogs(File file, GraphicsConfiguration parent) throws IOException {
        this.file = file;
        if (chooser == null) {
            chooser = new FileChooser(this.file);
        }
        chooser.setDirectory(this.file);
        handler = DocumentFile.promptOpen(Messages2.dialogParent(parent), chooser);
        this.file = chooser.getDirectory();
        if (this.file != null) {
            PrefStore.putValue(strings[19], this.file.getCanonicalPath());
        }
    }

    /**
     * Construct a new file chooser starting in the last used directory
     */
    public FileDialogs() {
        String def = PrefStore.getValue(strings[19], null);
        if (def != null && def.length() > 0) {
            this.file = new File(def);
        }
        //if corrupt or null revive
        if (this.file == null || !this.file.exists() || !this.file.isDirectory()) {
            this.file = Messages2.defaultDirectory();
        }
    }

    /**
     * Construct a new file load handler and set current directory as the
     * directory of the document file
     * 
     * @param handler the current document
     */
    public FileDialogs(DocumentBase handler) {
        this();
        this.handler = handler;
        if (handler.getClass() == DocumentFile.class) {
            this.file = ((DocumentFile) handler).getFile().getParentFile();
        }
    }

    /**
     * Reload the document
     * 
     * @param path to the document
     * @return the dialogs (or null)
     */
    static FileDialogs load(String path) {
        boolean isSuppressed = Dialogs.isSuppressed();
        try {
            String value = PrefStore.getValueInNode(path, strings[3], strings[4]);
            DocumentBase handler = null;
            boolean isFile = value.equals(strings[22]);
            if (isFile) {
                handler = DocumentFile.fromPath(path);
            }
            if (!isFile || isSuppressed) {
                if (!value.equals(strings[13])) {
                    return null;
                }
                if (!FeatureFlags.isSecondaryEnabled()) {
                    return null;
                }
                handler = DefaultSource.fromPath(path);
                if (isSuppressed) {
                    return null;
                }
            }
            return handler == null ? null : new FileDialogs(handler);
        } catch (Exception e) {
            Dialogs.showError(strings[18] + path + "", e);
        }
        return null;
    }

    /**
     * Send a message to the underlying document (if appropriate)
     * 
     * @param msg to send
     */
    void sendMessage(String msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * @param source (0 for a file, 1 for the secondary source)
     * @param parent for dialog (null for popup location)
     * @return the new handler for the choice
     * @throws IOException if we had a problem
     * @throws CancelledException if the load was cancelled
     */
    public DocumentBase choose(int source, GraphicsConfiguration parent) throws IOException,
            CancelledException {
        switch (source) {
        case 0: {
            if (chooser == null) {
                chooser = new FileChooser(file);
            }
            chooser.setDirectory(file);
            DocumentBase handler = DocumentFile.promptOpen(Messages2.dialogParent(parent), chooser);
            file = chooser.getDirectory();
            if (file != null) {
                PrefStore.putValue(strings[12], file.getCanonicalPath());
            }
            return handler;
        }
        case 1: {
            return DefaultSource.createDefault(parent);
        }
        default: {
            break;
        }
        }
        return null;
    }

    /**
     * @param source (0 for a file, 1 for the secondary source)
     * @param label for the path
     * @param parent for dialog (null for popup location)
     * @return the new handler for the choice
     * @throws IOException if we had a problem
     * @throws CancelledException if the load was cancelled
     */
    public DocumentBase chooseNamed(int source, String label, GraphicsConfiguration parent)
            throws IOException, CancelledException {
        switch (source) {
        case 0: {
            if (chooser == null) {
                chooser = new FileChooser(file);
            }
            if (handler != null) {
                if (handler instanceof DocumentFile) {
                    DocumentFile df = (DocumentFile) handler;
                    chooser.setSelectedFile(df.getFile());
                }
            }

            DocumentBase handler = DocumentFile.promptSave(Messages2.dialogParent(parent), chooser);
            file = chooser.getDirectory();
            if (file != null) {
                PrefStore.putValue(strings[19], file.getCanonicalPath());
            }
            return handler;
        }
        case 1: {
            return DefaultSource.createFromPath(label, parent);
        }
        default: {
            break;
        }
        }
        return null;
    }

    /**
     * Let the user pick an existing file with the given suffix and remember its
     * path in the session
     * 
     * @param session the current session
     * @param type to add to dialog
     * @param description to add to dialog
     * @param suffix to export
     * @param parent for dialog
     * @return the selected file
     * @throws IOException if something went wrong
     */
    public File exportFile(Session session, String type, String description, String suffix,
            GraphicsConfiguration parent) throws IOException {
        if (chooser == null) {
            chooser = new FileChooser(file);
        }
        chooser.reset();
        SuffixFileFilter.addSuffixFilter(chooser, description, suffix);
        chooser.setDialogTitle(Messages2.format(strings[14], type,
            Messages2.getText(strings[21])));
        String valueForReturn = PrefStore.getValueFor(session, strings[0] +
            suffix, null);
        if (valueForReturn != null) {
            chooser.setSelectedFile(new File(valueForReturn));
        }
        if (chooser.showOpenDialog(Messages2.dialogParent(parent)) != 0) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (file == null || !file.exists()) {
            return null;
        }
        PrefStore.putValueFor(session, strings[9] + suffix, file.getCanonicalPath());
        return file;
    }

    /**
     * Prompt for a new file when exporting
     * 
     * @param type to add to dialog
     * @param description to add to dialog
     * @param suffix to export
     * @param parent for dialog
     * @return the file to use
     */
    public File promptFile(String type, String description, String suffix, GraphicsConfiguration parent) {
        if (chooser == null) {
            chooser = new FileChooser(file);
        }
        chooser.reset();
        SuffixFileFilter.addSuffixFilter(chooser, description, suffix);
        chooser.setDialogTitle(Messages2.format(strings[7], type,
            Messages2.getText(strings[23])));
        for (;;) {
            if (chooser.showSaveDialog(Messages2.dialogParent(parent)) != 0) {
                return null;
            }
            File result = chooser.getSelectedFile();
            if (result == null) {
                return null;
            }
            String name = result.getName();
            if (name.lastIndexOf('.') < 0) {
                name = name + "" + suffix;
                File parentFile = result.getParentFile();
                result = new File(parentFile, name);
            }
            if (result.exists()) {
                String query = Messages2.formatText(strings[20], result.getName());
                switch (JOptionPane.showConfirmDialog(Messages2.dialogOwner(parent), query,
                    type, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) {
                case JOptionPane.YES_OPTION:
                    break;
                case JOptionPane.NO_OPTION:
                    result = null;
                    break;
                default:
                    return null;
                }
            }
            if (result != null) {
                return result;
            }
        }
    }

    /**
     * Choose a file for a transfer, the given name proposed, starting in the
     * folder of the current document
     * 
     * @param session current session
     * @param name proposed file name
     * @param parent for dialog
     * @return the file selected, or null
     */
    public File chooseFile(Session session, String name, GraphicsConfiguration parent) {
        FileChooser chooser = new FileChooser(file == null ? null : file.getParentFile());
        if (name != null) {
            chooser.setSelectedFile(new File(name));
        }
        if (chooser.showDialog(Messages2.dialogParent(parent), null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /**
     * Let the user choose a file, confirming before overwriting, and remember
     * the choice in the session
     * 
     * @param session currently in use
     * @param parent for dialog
     * @return the file selected by the dialog
     * @throws IOException on failure
     */
    public File openFile(Session session, GraphicsConfiguration parent) throws IOException {
        boolean isActive = Dialogs.isActive();
        String valueForReturn = PrefStore.getValueForPath(session, strings[17],
            strings[2], null);
        File firstDirectory;
        if (valueForReturn == null && isActive) {
            firstDirectory = file;
        } else {
            firstDirectory = new File(valueForReturn);
        }
        if (saveChooser == null) {
            saveChooser = new FileChooser(firstDirectory);
        }
        saveChooser.reset();
        saveChooser.addFilter(new ImageFileFilter());
        String title = Messages2.format(strings[7], Messages2.getText(strings[1]),
            Messages2.getText(strings[8]));
        saveChooser.setDialogTitle(title);
        valueForReturn = PrefStore.getValueFor(session, strings[15], null);
        if (valueForReturn != null) {
            saveChooser.setSelectedFile(new File(valueForReturn));
        }
        for (;;) {
            if (saveChooser.showSaveDialog(Messages2.dialogParent(parent)) != 0) {
                return null;
            }
            File result = saveChooser.getSelectedFile();
            if (result == null) {
                return null;
            }
            if (result.exists()) {
                String query = Messages2.formatText(strings[6], result.getName());
                switch (JOptionPane.showConfirmDialog(Messages2.dialogOwner(parent), query,
                    title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) {
                case JOptionPane.YES_OPTION:
                    break;
                case JOptionPane.NO_OPTION:
                    result = null;
                    break;
                default:
                    return null;
                }
            }
            if (result != null) {
                PrefStore.putValueFor(session, strings[5], result.getCanonicalPath());
                return result;
            }
        }
    }

    /**
     * Choose a file to save to (confirming before overwriting) and remember its
     * directory in the session
     * 
     * @param session current session
     * @param parent for dialog
     * @param fileName to save
     * @return the file selected
     * @throws IOException on error
     */
    public File saveAs(Session session, String fileName, GraphicsConfiguration parent) throws IOException {
        boolean isActive = Dialogs.isActive();
        String valueForReturn = PrefStore.getValueForPath(session, strings[17],
            strings[2], null);
        File firstDirectory;
        if (valueForReturn == null && isActive) {
            firstDirectory = file;
        } else {
            firstDirectory = new File(valueForReturn);
        }
        if (saveChooser == null) {
            saveChooser = new FileChooser(firstDirectory);
        }
        saveChooser.reset();
        int pos = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (pos > 0) {
            String suffix = fileName.substring(pos + 1);
            if (suffix.length() > 0) {
                saveChooser.addFilter(new SuffixFileFilter(suffix));
            }
        }
        File selectedFile = fileName == null ? firstDirectory : new File(firstDirectory, fileName);
        saveChooser.setSelectedFile(selectedFile);
        String title = Messages2.format(strings[7], Messages2.getText(strings[17]),
            Messages2.getText(strings[23]));
        saveChooser.setDialogTitle(title);
        for (;;) {
            if (saveChooser.showSaveDialog(Messages2.dialogParent(parent)) != 0) {
                return null;
            }
            File result = saveChooser.getSelectedFile();
            if (result == null) {
                return null;
            }
            if (result.exists()) {
                String query = Messages2.formatText(strings[20], result.getName());
                switch (JOptionPane.showConfirmDialog(Messages2.dialogOwner(parent), query,
                    title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) {
                case JOptionPane.YES_OPTION:
                    break;
                case JOptionPane.NO_OPTION:
                    result = null;
                    break;
                default:
                    return null;
                }
            }
            if (result != null) {
                File parentFile = result.getParentFile();
                PrefStore.putValueForPath(session, strings[17], strings[2],
                    parentFile.getCanonicalPath());
                return result;
            }
        }
    }

    /**
     * Let the user pick an existing file and remember its directory in the
     * session
     * 
     * @param session to save
     * @param name to save to
     * @param parent for dialog
     * @return the file selected
     * @throws IOException on failure
     */
    public File saveTo(Session session, String name, GraphicsConfiguration parent) throws IOException {
        boolean isSuppressed = Dialogs.isSuppressed();
        String valueForReturn = PrefStore.getValueForPath(session, strings[11],
            strings[16], null);
        File firstDirectory;
        if (valueForReturn == null && !isSuppressed) {
            firstDirectory = file;
        } else {
            firstDirectory = new File(valueForReturn);
        }
        if (saveChooser == null) {
            saveChooser = new FileChooser(firstDirectory);
        }
        saveChooser.reset();
        int pos = name.lastIndexOf('.');
        if (pos > 0) {
            String suffix = name.substring(pos + 1);
            if (suffix.length() > 0) {
                saveChooser.addFilter(new SuffixFileFilter(suffix));
            }
        }
        File selectedFile = new File(firstDirectory, name);
        saveChooser.setSelectedFile(selectedFile);
        StringBuilder sb = new StringBuilder();
        String figure = Messages2.getText(strings[17]);
        String title = sb.append(figure).append(strings[10]).toString();
        saveChooser.setDialogTitle(title);
        if (saveChooser.showOpenDialog(Messages2.dialogParent(parent)) != 0) {
            return null;
        }
        File result = saveChooser.getSelectedFile();
        if (result == null || !result.exists()) {
            return null;
        }
        File parentFile = result.getParentFile();
        PrefStore.putValueForPath(session, strings[17], strings[2],
            parentFile.getCanonicalPath());
        return result;
    }

    /*============================ Accessors ============================*/

    /**
     * @return the handler's description, or an empty string
     */
    @Override
    public String toString() {
        return handler == null ? "" : handler.toString();
    }

    /**
     * @return the handler (if known)
     */
    public DocumentBase getHandler() {
        return handler;
    }

    /**
     * Set the file document handler
     * 
     * @param handler the file document handler
     */
    public void setHandler(DocumentBase handler) {
        this.handler = handler;
    }

    /**
     * @return the current directory
     */
    public File getFile() {
        return file;
    }

    //Initialisation section

    /**
     * Decode the string table for the class
     */
    static {
        String[] map = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 39;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 3;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            map[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the table continues in a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 27;
            lastPart = true;
        }
        strings = map;
    }

    /** Strings for the class. */
    static final String[] strings;

}
