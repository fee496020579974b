/*
 * Lets the user pick the modules a report covers and labels the panel's button with the choice.
 * The module list is copied from the project files once, when the host is built. On OK the chosen
 * keys replace the panel's wanted set; cancelling leaves it unchanged.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/** Picks the project files (modules) a report covers, and names the choice on its button. */
class ChartHost implements ActionListener {
  final OptionsPanel owner;
  private final List<Group> items;

  ChartHost(OptionsPanel panel) {
    this.owner = panel;
    this.items = new ArrayList<>(OptionsPanel.settingsOf(panel).getProjectFiles().getOrderedModules());
  }

  /**
   * One module chosen gives its name; none gives the count of all modules; otherwise the number
   * chosen.
   */
  public String describeSelection() {
    int selected = OptionsPanel.permissionsOf(this.owner).wanted.size();
    if (selected == 1)
      return OptionsPanel.permissionsOf(this.owner).wanted.iterator().next().getName();
    return selected == 0 ? String.valueOf(this.items.size()) : String.valueOf(selected);
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    SelectionTree3 tree = new SelectionTree3(OptionsPanel.settingsOf(this.owner), null);
    // Narrows the tree's preselection to the modules already wanted before showing it.
    SelectionTree3.getSelectedSet(tree).retainAll(OptionsPanel.permissionsOf(this.owner).wanted);
    if (JOptionPane.showConfirmDialog(this.owner, new PreviewScrollPane(this, tree, tree), null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
      return;
    OptionsPanel.permissionsOf(this.owner).wanted.clear();
    OptionsPanel.permissionsOf(this.owner).wanted.addAll(tree.getChosenKeys());
    OptionsPanel.clearButtonOf(this.owner).setText(describeSelection());
  }
}
