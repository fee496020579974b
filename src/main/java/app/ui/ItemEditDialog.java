package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class ItemEditDialog {

    private final JDialog dialog;
    private final IndexCallback callback;
    private final Session library;
    private final Collapsible item;
    private final Set<Tag> tags;

    private JTextField tagsField;
    private final JTextField nameField;
    private final JTextField locationField;
    private final JTextArea descriptionArea;
    private boolean edited = false;
    private final String title;
    private final boolean readOnly;

    private static final String[] keys;

    // Decodes the string table used for message lookups.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        if (packedLength == 0) keys = decoded; else
        outer:
        while (true) {
            int key = 80;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    keys = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            key = 105;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 115;
                                break;
                            case 1:
                                salt = 44;
                                break;
                            case 2:
                                salt = 93;
                                break;
                            case 3:
                                salt = 45;
                                break;
                            case 4:
                                salt = 125;
                                break;
                            case 5:
                                salt = 115;
                                break;
                            default:
                                salt = 83;
                                break;
                        }
                        target[position] = (char) (original ^ (mixKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }

    public ItemEditDialog(Session library, Collapsible item, IndexCallback callback,
                          Window owner, String prefix, GraphicsConfiguration gc) {
        Messages2[] flags = WindowHelper.getFlags();
        this.library = library;
        this.callback = callback;
        readOnly = !item.canEdit();
        this.item = item;

        String initialName = item.getName();

        title = Dialogs.formatWithSuffix(prefix, Messages2.getString(keys[7]));
        dialog = new JDialog(owner, title);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowCloseListener(this, null));

        Container content = dialog.getContentPane();
        JPanel panel = new JPanel(new GridLayout2(2, 2));
        content.add(new JScrollPane(panel), keys[8]);

        DocumentChangeListener dirtyListener = new DocumentChangeListener(this, null);

        nameField = new JTextField(initialName, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(dirtyListener);
        panel.add(labeledRow(keys[6], nameField));

        locationField = new JTextField(item.getValue(), 30);
        locationField.setEditable(!readOnly);
        locationField.getDocument().addDocumentListener(dirtyListener);
        panel.add(labeledRow(keys[3], locationField));

        tags = new HashSet<>(item.getTagSet().getTags());
        tagsField = new JTextField(TagSet2.joinNames(library, tags), 30);
        tagsField.setEditable(false);
        if (!readOnly) {
            tagsField.setBackground(Color.WHITE);
        }
        tagsField.addMouseListener(new FilterMouseAdapter(this, library, gc));
        if (Edition.isPaid()) {
            panel.add(labeledRow(keys[5], tagsField));
        }

        descriptionArea = new JTextArea(item.getNote(), 5, 70);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(!readOnly);
        descriptionArea.setDragEnabled(!readOnly);
        descriptionArea.addMouseListener(new TextAreaMouseListener(descriptionArea, readOnly));
        descriptionArea.getDocument().addDocumentListener(dirtyListener);
        panel.add(labeledRow(keys[4], new JScrollPane(descriptionArea)));

        JToolBar buttonBar = new JToolBar();
        buttonBar.setFloatable(false);
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(new CancelButton(this));
        buttonBar.add(ButtonFactory.createButton(keys[2]));
        if (!readOnly) {
            buttonBar.add(new SaveButton(this));
        }
        content.add(buttonBar, keys[1]);

        dialog.pack();
        WindowHelper.placeWindow(dialog);
        dialog.setVisible(true);
        if (Messages2.getFlags() == null) {
            WindowHelper.setFlags(new Messages2[1]);
        }
    }

    private JComponent labeledRow(String label, JComponent component) {
        JPanel row = new JPanel();
        row.add(component);
        row.setBorder(new TitledBorder(localize(label)));
        row.setMaximumSize(row.getPreferredSize());
        row.setAlignmentX(Component.LEFT_ALIGNMENT);
        return row;
    }

    private void save() {
        if (readOnly) {
            dialog.dispose();
            if (callback != null) {
                callback.onIndex(0);
            }
            return;
        }

        String name = nameField.getText().trim();
        if (name.length() == 0) {
            Dialogs.showFailure(title, library, localize(keys[0]));
            return;
        }
        Collapsible existing = library.getRegistry().findGroup(name);
        if (existing != null && existing != item) {
            Dialogs.showFailure(title, library, Messages2.format(keys[9], name));
            return;
        }
        item.setName(name);
        item.setValue(locationField.getText().trim());
        item.setNote(descriptionArea.getText().trim());
        item.setTags(tags);
        library.markDirty();
        dialog.dispose();
        if (callback != null) {
            callback.onIndex(0);
        }
    }

    private void cancel() {
        dialog.dispose();
        if (callback != null) {
            callback.onIndex(1);
        }
    }

    private String localize(String key) {
        return Messages2.getString(key);
    }

    private boolean isDirty() {
        if (readOnly) {
            return false;
        }
        if (edited) {
            return true;
        }
        return !tags.equals(item.getTagSet().getTags());
    }

    private void markEdited() {
        edited = true;
    }

    static JTextField getNameField(ItemEditDialog editor) {
        return editor.nameField;
    }

    static Set getTags(ItemEditDialog editor) {
        return editor.tags;
    }

    static boolean isReadOnly(ItemEditDialog editor) {
        return editor.readOnly;
    }

    static JTextField getTagsField(ItemEditDialog editor) {
        return editor.tagsField;
    }

    static void saveFrom(ItemEditDialog editor) {
        editor.save();
    }

    static boolean isDirtyOf(ItemEditDialog editor) {
        return editor.isDirty();
    }

    static JDialog getDialog(ItemEditDialog editor) {
        return editor.dialog;
    }

    static void cancelFrom(ItemEditDialog editor) {
        editor.cancel();
    }

    static String getTitle(ItemEditDialog editor) {
        return editor.title;
    }

    static void flagEdited(ItemEditDialog editor) {
        editor.markEdited();
    }
}
