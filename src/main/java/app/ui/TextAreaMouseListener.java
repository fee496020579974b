/*
 * Opens an editing popup on a text component when the platform's popup trigger fires. Both press
 * and release are checked because platforms differ in which one is the trigger. Cut and paste
 * appear only when the component is editable and not marked read-only, and each entry calls the
 * matching method of the component directly.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/*
 * Context menu (cut, copy, paste, select all) for a text field; a read-only field offers copy and select all.
 */
class TextAreaMouseListener extends MouseAdapter {
    private final JTextComponent text;
    private final boolean readOnly;

    TextAreaMouseListener(JTextComponent text, boolean readOnly) {
        this.text = text;
        this.readOnly = readOnly;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        showMenu(ev);
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
        showMenu(ev);
    }

    private void showMenu(MouseEvent ev) {
        if (!ev.isPopupTrigger()) {
            return;
        }
        // Focus is requested first so the chosen action works on this component.
        text.requestFocusInWindow();
        boolean hasSelection = text.getSelectionStart() != text.getSelectionEnd();
        boolean editable = !readOnly && text.isEditable();
        JPopupMenu menu = new JPopupMenu();
        if (editable) {
            // Cut and copy are enabled only when some text is selected.
            menu.add(editorAction(DefaultEditorKit.cutAction, hasSelection));
        }
        menu.add(editorAction(DefaultEditorKit.copyAction, hasSelection));
        if (editable) {
            menu.add(editorAction(DefaultEditorKit.pasteAction, true));
        }
        menu.addSeparator();
        // Select all is disabled on an empty document.
        menu.add(editorAction(DefaultEditorKit.selectAllAction, text.getDocument().getLength() > 0));
        menu.show(ev.getComponent(), ev.getX(), ev.getY());
    }

    private Action editorAction(final String name, boolean enabled) {
        // The label is looked up in Messages2 under the editor kit's action name.
        Action action = new AbstractAction(Messages2.get(name)) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (name.equals(DefaultEditorKit.cutAction)) {
                    text.cut();
                } else if (name.equals(DefaultEditorKit.copyAction)) {
                    text.copy();
                } else if (name.equals(DefaultEditorKit.pasteAction)) {
                    text.paste();
                } else {
                    text.selectAll();
                }
            }
        };
        action.setEnabled(enabled);
        return action;
    }
}
