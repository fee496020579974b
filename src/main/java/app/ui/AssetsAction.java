/*
 * Offers the project's active nodes that have no children of their own as a multi-choice list. The
 * choice is stored in the owner panel's permissions item set, and the panel's edit button text is
 * set to a short summary. Cancelling the dialog leaves the stored choice unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Picks the assets (active leaf nodes of the project) a report covers, and names the choice on its button. */
class AssetsAction implements ActionListener {
  final OptionsPanel owner;
  private final List<ProjectNode> items = new ArrayList<>();

  AssetsAction(OptionsPanel panel) {
    this.owner = panel;
    for (ProjectNode node : OptionsPanel.settingsOf(panel).getRegistry().getElements()) {
      if (node.isActive() && !node.hasOwnChildren())
        this.items.add(node);
    }
  }

  /**
   * One chosen asset shows its name. With none chosen it shows the count of all candidates, and
   * with several it shows how many were chosen. For example, 0 of 12 gives "12" and 3 of 12 gives
   * "3".
   */
  public String describeSelection() {
    int selected = OptionsPanel.permissionsOf(this.owner).items.size();
    if (selected == 1)
      return OptionsPanel.permissionsOf(this.owner).items.iterator().next().toString();
    return selected == 0 ? String.valueOf(this.items.size()) : String.valueOf(selected);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    JList<ProjectNode> list = new JList<>(this.items.toArray(new ProjectNode[0]));
    List<Integer> chosen = new ArrayList<>();
    // Marks in the list the candidates already in the stored set, by their position in the items
    // list.
    for (int i = 0; i < this.items.size(); i++) {
      if (OptionsPanel.permissionsOf(this.owner).items.contains(this.items.get(i)))
        chosen.add(i);
    }
    list.setSelectedIndices(chosen.stream().mapToInt(Integer::intValue).toArray());
    if (JOptionPane.showConfirmDialog(this.owner, new JScrollPane(list), null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    // The stored set is replaced as a whole by the list's selected values, only after OK was
    // pressed.
    OptionsPanel.permissionsOf(this.owner).items.clear();
    OptionsPanel.permissionsOf(this.owner).items.addAll(list.getSelectedValuesList());
    OptionsPanel.editButtonOf(this.owner).setText(describeSelection());
  }
}
