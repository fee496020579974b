package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Opens the choice of tags when the tags field of an item dialog is clicked, and shows the chosen ones. */
class FieldClickListener extends MouseAdapter {
    final ItemEditDialog owner;
    final Session library;

    FieldClickListener(ItemEditDialog owner, Session library) {
        this.owner = owner;
        this.library = library;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        SelectionDialog4 dlg = new SelectionDialog4(ItemEditDialog.getTitle(owner), library, ItemEditDialog.getTags(owner),
                ItemEditDialog.isReadOnly(owner), ItemEditDialog.getDialog(owner).getGraphicsConfiguration());
        if (!ItemEditDialog.isReadOnly(owner) && dlg.isConfirmed() && dlg.isChanged()) {
            ItemEditDialog.getTags(owner).clear();
            ItemEditDialog.getTags(owner).addAll(dlg.getSelected());
            ItemEditDialog.flagEdited(owner);
        }
        ItemEditDialog.getTagsField(owner).setText(TagSet2.joinNames(library, ItemEditDialog.getTags(owner)));
    }
}
