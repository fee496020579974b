package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class ViewHost extends MouseAdapter {
   final ProfileEditor owner;

   ViewHost(ProfileEditor owner) {
      this.owner=owner;
   }

   public void mouseClicked(MouseEvent event) {
      List<Category3> choices=new ArrayList<>(CategoryRegistry.getAll());
      JList<Category3> list=new JList<>(choices.toArray(new Category3[0]));
      List<Integer> selected=new ArrayList<>();
      for (int i=0; i < choices.size(); i++) {
         if (ProfileEditor.getSelectedChoices(owner).contains(choices.get(i))) selected.add(i);
      }
      list.setSelectedIndices(selected.stream().mapToInt(Integer::intValue).toArray());
      list.setEnabled(!ProfileEditor.isReadOnly(owner));
      if (JOptionPane.showConfirmDialog(ProfileEditor.getFrame(owner),new JScrollPane(list),null,JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION && !ProfileEditor.isReadOnly(owner)) {
         ProfileEditor.getSelectedChoices(owner).clear();
         for (Category3 choice : list.getSelectedValuesList()) {
            ProfileEditor.getSelectedChoices(owner).add((FillSpec)choice);
         }
         ProfileEditor.getSecondListArea(owner).setText(ProfileEditor.formatSelectedChoices(owner));
         owner.markChanged();
      }
   }
}
