package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Picks the project files (modules) a report covers, and names the choice on its button. */
class ChartHost implements ActionListener {
  final OptionsPanel owner;
  private final List<Group> items;

  ChartHost(OptionsPanel panel) {
    this.owner = panel;
    this.items = new ArrayList<>(OptionsPanel.settingsOf(panel).getProjectFiles().getOrderedModules());
  }

  public String describeSelection() {
    int selected = OptionsPanel.permissionsOf(this.owner).wanted.size();
    if (selected == 1)
      return OptionsPanel.permissionsOf(this.owner).wanted.iterator().next().getName();
    return selected == 0 ? String.valueOf(this.items.size()) : String.valueOf(selected);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    JList<Group> list = new JList<>(this.items.toArray(new Group[0]));
    List<Integer> chosen = new ArrayList<>();
    for (int i = 0; i < this.items.size(); i++) {
      if (OptionsPanel.permissionsOf(this.owner).wanted.contains(this.items.get(i)))
        chosen.add(i);
    }
    list.setSelectedIndices(chosen.stream().mapToInt(Integer::intValue).toArray());
    if (JOptionPane.showConfirmDialog(this.owner, new JScrollPane(list), null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    OptionsPanel.permissionsOf(this.owner).wanted.clear();
    OptionsPanel.permissionsOf(this.owner).wanted.addAll(list.getSelectedValuesList());
    OptionsPanel.clearButtonOf(this.owner).setText(describeSelection());
  }
}
