/*
 * Mirrors a selection index: on every item event, deselection events included, it reads the
 * current index from the source and selects that index in the owner dialog's item list.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateHandler implements ItemListener {
   private final IndexSource source;
   final SelectionDialog owner;

   public ItemStateHandler(SelectionDialog selectionDialog, IndexSource indexSource) {
      this.owner = selectionDialog;
      this.source = indexSource;
   }

   @Override
   public void itemStateChanged(ItemEvent event) {
      int n = this.source.getSelectedIndex();
      SelectionDialog.getItemList(this.owner).select(n);
   }
}
