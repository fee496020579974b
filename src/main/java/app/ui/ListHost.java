/*
 * Button listener that shows the project's group tree in an OK/Cancel dialog. On OK with a group
 * selected, it makes that group the locale's selected item and relabels the clicked button with
 * the item's name.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/** Lets the user pick the rule set of the options from a tree of the project's rule sets. */
class ListHost implements ActionListener {
   final OptionsPanel owner;

   ListHost(OptionsPanel owner, Object unused) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      Session settings = OptionsPanel.settingsOf(this.owner);
      GroupTreePanel panel = new GroupTreePanel(settings);
      SummaryScrollPane pane = new SummaryScrollPane(this, panel, panel);
      int choice = JOptionPane.showConfirmDialog(this.owner, pane, null, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
      // Cancel, closing the dialog, or OK with no group chosen leaves the settings and the button
      // text unchanged.
      if (choice != JOptionPane.OK_OPTION || panel.getSelectedGroup() == null) {
         return;
      }
      settings.getLocale().selectItem(panel.getSelectedGroup());
      // Only a JButton source is relabelled; other sources still get the selection change.
      if (event.getSource() instanceof JButton) {
         ((JButton) event.getSource()).setText(settings.getLocale().getSelected().getName());
      }
   }
}
