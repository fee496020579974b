/*
 * Opens, on any mouse click, a dialog with a selection tree over the editor's profile context,
 * seeded with the editor's current choices. On OK it writes the tree's selection back into the
 * editor.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ViewHost extends MouseAdapter {
   final ProfileEditor owner;

   ViewHost(ProfileEditor owner) {
      this.owner=owner;
   }

   public void mouseClicked(MouseEvent event) {
      SelectionTree tree=new SelectionTree(ProfileEditor.getProfiles(owner).getContext(),ProfileEditor.getSelectedChoices(owner));
      // A read-only editor still shows the tree, but disabled so the user can only look.
      tree.setEnabled(!ProfileEditor.isReadOnly(owner));
      // Read-only is checked again after the dialog. Even an OK answer then leaves a read-only
      // editor's choices untouched.
      if (JOptionPane.showConfirmDialog(ProfileEditor.getFrame(owner),new FilterScrollPane(this,tree,tree),null,JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && !ProfileEditor.isReadOnly(owner)) {
         // The selected-choices collection is emptied and refilled in place rather than replaced.
         // The list area text and the changed mark are then brought in line with it.
         ProfileEditor.getSelectedChoices(owner).clear();
         ProfileEditor.getSelectedChoices(owner).addAll(tree.getSelected());
         ProfileEditor.getSecondListArea(owner).setText(ProfileEditor.formatSelectedChoices(owner));
         owner.markChanged();
      }
   }
}
