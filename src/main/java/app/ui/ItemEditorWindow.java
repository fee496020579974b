/*
 * Builds and runs a JFrame that edits one Session. A form at the top holds name and title fields,
 * an optional kind combo, a type combo and optional property buttons. A scrolling ColumnHost panel
 * sits in the middle, with a toolbar of save, filter fields and actions. save validates the name,
 * copies every control into the session, commits the panel, marks the session dirty and closes
 * with 0. cancel closes with 1. In read-only mode the controls are disabled and save only closes.
 * Static accessors let package classes such as actions and listeners reach the window's private
 * state.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ItemEditorWindow {

    /**
     * In this class only save writes into the session, so cancelling leaves it as it was.
     */
    private final Session model;
    /**
     * May be null, in which case close skips it; otherwise it gets 0 after a successful save and 1
     * after a cancel or a read-only save.
     */
    private final IndexCallback closeListener;
    /**
     * Set by the document listener on any text change in the name or title field, and never
     * cleared in this class.
     */
    private boolean dirty = false;
    private final JFrame frame;
    private JTextField nameField;
    private JTextField pathField;
    private JComboBox<String> typeCombo;
    private JComboBox<ItemKind> kindCombo;
    private final ColumnHost toolsPanel;
    private final JButton saveButton;
    private final String title;
    private final boolean readOnly;
    private final EditorDocumentListener documentListener;
    /**
     * Filled by the static block below and indexed throughout the class for layout constraints,
     * message keys and feature names.
     */
    private static final String[] TEXTS;

    static {
        // Strings are read from two blocks in turn. In each block the first record has a fixed
        // length (5, then 9), and every later record is preceded by one character holding its
        // length.
        String[] items = new String[21];
        int idx = 0;
        String data = "";
        int len = "".length();
        int offset = 5;
        int pos = -1;
        int mask = 77;
        boolean secondPart = false;
        while (len > 0) {
            // Moves past the length character; on the first pass it moves from -1 to 0 because the
            // first record has no length prefix.
            pos++;
            char[] buf = data.substring(pos, pos + offset).toCharArray();
            int charPos = 0;
            do {
                int bmask;
                switch (charPos % 7) {
                case 0:
                    bmask = 15;
                    break;
                case 1:
                    bmask = 72;
                    break;
                case 2:
                    bmask = 123;
                    break;
                case 3:
                    bmask = 121;
                    break;
                case 4:
                    bmask = 11;
                    break;
                case 5:
                    bmask = 6;
                    break;
                default:
                    bmask = 104;
                }
                // Each character is XORed with the block's seed combined with the table entry for
                // its position modulo 7, so one table serves both blocks.
                buf[charPos] = (char) (buf[charPos] ^ (mask ^ bmask));
                charPos++;
            } while (charPos < buf.length);

            items[idx++] = new String(buf).intern();

            pos += offset;
            // pos now sits on the next record's length character.
            if (pos < len) {
                offset = data.charAt(pos);
                continue;
            }
            // End of the second block, so every record has been read.
            if (secondPart) {
                break;
            }

            // the remaining strings come from a second block with another seed
            data = "";
            len = "".length();
            offset = 9;
            pos = -1;
            mask = 50;
            secondPart = true;
        }
        TEXTS = items;
    }

    public ItemEditorWindow(Session model, IndexCallback closeListener, String title,
                            GraphicsConfiguration config) {
        Messages2[] messageSets = WindowHelper.getMessageSets();
        this.model = model;
        this.closeListener = closeListener;
        // Set before any control is built, because buildForm and ColumnHost both read it to
        // disable editing.
        this.readOnly = !Session.isSafe(model);
        // One listener instance is shared by the name and title fields, and it must exist before
        // buildForm attaches it.
        this.documentListener = new EditorDocumentListener(this, null);
        this.title = title;
        frame = Messages2.createFrame(this.title, config);
        // The frame does not close itself; closing is left to WindowCloseListener2, which receives
        // this editor.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowCloseListener2(this, null));
        
        Container contentPane = frame.getContentPane();
        
        contentPane.add(buildForm(), TEXTS[0]);
        

        // The panel receives the session config, the default items and the read-only flag, then
        // shows the session's current filter. save later commits the panel and copies its filter
        // back.
        toolsPanel = new ColumnHost(model.getConfig(), DefaultItems.getItems(), readOnly);
        toolsPanel.showFilter(model.getFilter());
        contentPane.add(new JScrollPane(toolsPanel.getView()), TEXTS[10]);
        

        SaveAction saveAction = new SaveAction(this);
        saveButton = new JButton(saveAction);
        // The save button's color follows the action's NAME. It is green when NAME has text, gray
        // when NAME is null or empty, and green again in that case if no message sets are loaded.
        String saveName = (String) saveAction.getValue(SaveAction.NAME);
        if (saveName == null || saveName.length() == 0) {
            saveButton.setBackground(HelpWindow.grayColor);
            if (messageSets == null) saveButton.setBackground(HelpWindow.greenColor);
        } else {
            saveButton.setBackground(HelpWindow.greenColor);
        }
        
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(saveButton);
        toolbar.add(Box.createHorizontalGlue());
        

        // Glue on both sides centers the panel's three label and field pairs between the save
        // button and the actions on the right.
        toolbar.add(toolsPanel.getFirstLabel());
        toolbar.add(toolsPanel.getFirstField());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(toolsPanel.getSecondLabel());
        toolbar.add(toolsPanel.getSecondField());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(toolsPanel.getThirdLabel());
        toolbar.add(toolsPanel.getThirdField());
        
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new HelpAction(this));
        toolbar.add(ButtonFactory.create(TEXTS[6]));
        toolbar.add(new InsertRowAction(toolsPanel));
        toolbar.add(new RemoveAction(this));
        
        contentPane.add(toolbar, TEXTS[2]);
        
        // Sizing runs after every component has been added, so the fitted size covers them all.
        WindowHelper.fitFrame(frame);
        

        // Registers this frame under the session; close pops it again.
        WindowNavigator.push(model, frame);
    }

    /** Builds the form panel with the item fields */
    private Component buildForm() {
        // Each row below is a label followed by a component or a second label, and nextRow ends
        // it.
        FormBuilder form = new FormBuilder(2);
        Messages2[] messageSets = WindowHelper.getMessageSets();
        
        form.setGaps(5, 2);
        

        form.setColumns(new String[] { TEXTS[1], TEXTS[13] });
        form.addLabel(Messages2.getText(TEXTS[12]));
        // A null pattern leaves the label null instead of calling format; otherwise the app name,
        // version and base name fill the pattern.
        form.addLabel(TEXTS[3] == null ? null : Messages2.format(TEXTS[3], StoreFacade.getAppName(), StoreFacade.getVersion(), StoreFacade.getBaseName()));
        form.nextRow();
        

        nameField = new JTextField(model.getName(), 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(documentListener);
        
        form.addLabel(Messages2.getText(TEXTS[11]));
        form.addComponent(nameField);
        form.nextRow();
        

        pathField = new JTextField(model.getTitle(), 40);
        pathField.setEditable(!readOnly);
        pathField.getDocument().addDocumentListener(documentListener);
        
        form.addLabel(Messages2.getText(TEXTS[17]));
        form.addComponent(pathField);
        form.nextRow();
        

        // The kind combo is always created and loaded, even when the feature flag keeps it off the
        // form, because save and hasChanges read it unconditionally.
        kindCombo = new JComboBox<>(ItemKind.values());
        kindCombo.setEnabled(!readOnly);
        kindCombo.setSelectedItem(model.getSettings().getKind());
        
        if (FeatureFlags.isEnabled(TEXTS[15])) {
            form.addLabel(Messages2.getText(TEXTS[5]));
            form.addComponent(kindCombo);
            form.nextRow();
        }
        

        typeCombo = new JComboBox<>(Preferences2.getTypeNames());
        typeCombo.setEnabled(!readOnly);
        // Selection is by index, so the order of the type names must match the stored index. An
        // index outside the list makes setSelectedIndex throw IllegalArgumentException.
        typeCombo.setSelectedIndex(model.getSettings().getTypeIndex());
        
        form.addLabel(TEXTS[14] == null ? null : Messages2.format(TEXTS[14], Messages2.getText(TEXTS[7]), Messages2.getText(TEXTS[9])));
        form.addComponent(typeCombo);
        form.nextRow();
        

        // Property buttons appear only outside the Plus edition and only for available features.
        // Each is wrapped in its own try, so an exception in one is logged and the rest of the
        // form is still built.
        if (!Edition.isPlus()) {
            if (Feature.isAvailable(TEXTS[19])) try {
                JButton btn = new JButton();
                String propertyKey = TEXTS[8];
                ActionButtonFactory btnAction = new ActionButtonFactory(this, propertyKey, btn);
                btn.setAction(btnAction);
                
                Map<String, String> propVal = model.getSharedClock().getMap(propertyKey);
                // The initial color follows the same rule ButtonColorListener applies later: green
                // with values, gray when empty unless no message sets are loaded.
                if (HelpWindow.isEmptyValues(propVal)) {
                    btn.setBackground(HelpWindow.grayColor);
                    if (messageSets == null) btn.setBackground(HelpWindow.greenColor);
                } else {
                    btn.setBackground(HelpWindow.greenColor);
                }
                form.addLabel(Feature.get(propertyKey).getTitle());
                
                form.addComponent(btn);
                form.nextRow();
            } catch (Exception ex) {
                Log.error(ex);
            }
            
            // Same steps as the block above, for a second feature and property key.
            if (Feature.isAvailable(TEXTS[20])) try {
                JButton btn = new JButton();
                String propertyKey = TEXTS[16];
                ActionButtonFactory btnAction = new ActionButtonFactory(this, propertyKey, btn);
                btn.setAction(btnAction);
                
                Map<String, String> propVal = model.getSharedClock().getMap(propertyKey);
                if (HelpWindow.isEmptyValues(propVal)) {
                    btn.setBackground(HelpWindow.grayColor);
                    if (messageSets == null) btn.setBackground(HelpWindow.greenColor);
                } else {
                    btn.setBackground(HelpWindow.greenColor);
                }
                form.addLabel(Feature.get(propertyKey).getTitle());
                
                form.addComponent(btn);
                form.nextRow();
            } catch (Exception ex) {
                Log.error(ex);
            }
        }
        
        JPanel result = form.getPanel();
        result.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
        return result;
    }

    /** Save the item - validate and update model */
    private void save() {
        // A read-only window cannot save, so the request closes with 1, the same result as cancel.
        if (readOnly) {
            close(1);
            return;
        }

        String name = nameField.getText().trim();
        // A blank or whitespace-only name shows a failure dialog and returns without closing or
        // changing the session.
        if (name.length() == 0) {
            Dialogs.showFailure(
                    Messages2.getText(TEXTS[4]),
                    model,
                    Messages2.getText(TEXTS[18]));
            return;
        }
        

        // Values are written only after validation passes, so a rejected save leaves the session
        // untouched.
        model.setName(name);
        model.setTitle(pathField.getText().trim());
        
        // The panel is committed before its filter is read, so the filter copied back is the one
        // after commit.
        toolsPanel.commit();
        model.setFilter(toolsPanel.getFilter());
        
        ItemKind kind = (ItemKind) kindCombo.getSelectedItem();
        // The kind's code is stored, not the enum value, and a null selection is stored as null.
        model.getSettings().setKind(kind == null ? null : kind.getCode());
        // The index is stored as decimal text; it is -1 when nothing is selected.
        model.getSettings().setTypeIndex(String.valueOf(typeCombo.getSelectedIndex()));
        
        model.markDirty();
        
        close(0);
    }

    /** Cancel editing */
    private void cancel() {
        close(1);
    }

    private void close(int result) {
        // The frame is unregistered before the listener runs, the reverse of TreeEditorWindow's
        // order.
        WindowNavigator.pop(model);
        if (closeListener != null) {
            closeListener.onIndex(result);
        }
    }

    private boolean hasChanges() {
        // A read-only window never reports changes.
        if (readOnly) return false;
        

        // The combos do not set dirty, so they are compared with the session settings directly.
        if (kindCombo.getSelectedItem() != model.getSettings().getKind()) return true;
        if (typeCombo.getSelectedIndex() != model.getSettings().getTypeIndex()) return true;
        
        // Otherwise any text edit since opening, or any modification in the tools panel, counts as
        // a change.
        return dirty || toolsPanel.isModified();
    }

    private void markDirty() {
        dirty = true;
    }

    /**
     * Each static accessor below just forwards to one private field or method of the given window.
     */
    static JTextField getNameField(ItemEditorWindow window) {
        return window.nameField;
    }

    static Session getModel(ItemEditorWindow window) {
        return window.model;
    }

    static boolean isReadOnly(ItemEditorWindow window) {
        return window.readOnly;
    }

    static JFrame getFrame(ItemEditorWindow window) {
        return window.frame;
    }

    static JButton getSaveButton(ItemEditorWindow window) {
        return window.saveButton;
    }

    static void requestSave(ItemEditorWindow window) {
        window.save();
    }

    static boolean checkChanges(ItemEditorWindow window) {
        return window.hasChanges();
    }

    static void requestCancel(ItemEditorWindow window) {
        window.cancel();
    }

    static String getTitle(ItemEditorWindow window) {
        return window.title;
    }

    /**
     * Reached from EditorDocumentListener on every document event.
     */
    static void notifyEdited(ItemEditorWindow window) {
        window.markDirty();
    }

    static JTextField getPathField(ItemEditorWindow window) {
        return window.pathField;
    }

}
