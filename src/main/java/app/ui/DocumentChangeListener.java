/*
 * Marks the owning ItemEditDialog as edited on every insert, removal or attribute change of a
 * watched document, so one instance can serve several fields.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

    final ItemEditDialog owner;

    private DocumentChangeListener(ItemEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent evt) {
        ItemEditDialog.flagEdited(owner);
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        ItemEditDialog.flagEdited(owner);
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
        ItemEditDialog.flagEdited(owner);
    }

    /**
     * The second argument is ignored.
     */
    DocumentChangeListener(ItemEditDialog owner, FilterMouseAdapter listener) {
        this(owner);
    }
}
