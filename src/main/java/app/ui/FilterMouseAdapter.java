/*
 * On each press, opens a SelectionDialog4 over the tag set of an ItemEditDialog. When the dialog
 * is editable and was confirmed, the set is replaced with the chosen tags. The tags field is then
 * rewritten from the current set.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterMouseAdapter extends MouseAdapter {
    final Session ctx;
    final ItemEditDialog owner;
    final GraphicsConfiguration dc;

    FilterMouseAdapter(ItemEditDialog w1, Session _ctx, GraphicsConfiguration _dc) {
        owner = w1;
        ctx = _ctx;
        dc  = _dc;
    }

    @Override
    public void mousePressed(MouseEvent ev) {
        SelectionDialog4 dlg   = new SelectionDialog4(ItemEditDialog.getNameField(owner).getText(), ctx, ItemEditDialog.getTags(owner), ItemEditDialog.isReadOnly(owner), dc);
        if (!ItemEditDialog.isReadOnly(owner) && dlg.isConfirmed()) {
            // A read-only or cancelled dialog leaves the set unchanged, but the field text is
            // still rebuilt below.
            ItemEditDialog.getTags(owner).clear();
            ItemEditDialog.getTags(owner).addAll(dlg.getSelected());
        }
        ItemEditDialog.getTagsField(owner).setText(TagSet2.joinNames(ctx, ItemEditDialog.getTags(owner)));
    }
}
