/*
 * Forwards every insert, remove or attribute change in a watched text document to
 * ItemEditorWindow.notifyEdited. That call sets the window's dirty flag, which hasChanges reads.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditorDocumentListener implements DocumentListener {
        final ItemEditorWindow owner;

        private EditorDocumentListener(ItemEditorWindow owner) {
            this.owner = owner;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            ItemEditorWindow.notifyEdited(owner);
        }
        @Override
        public void removeUpdate(DocumentEvent e) {
            ItemEditorWindow.notifyEdited(owner);
        }
        @Override
        public void changedUpdate(DocumentEvent e) {
            ItemEditorWindow.notifyEdited(owner);
        }

        /**
         * The marker is ignored; ItemEditorWindow calls this constructor with null because the
         * one-argument constructor is private.
         */
        EditorDocumentListener(ItemEditorWindow owner, SyntheticMarker marker) {
            this(owner);
        }
    }
