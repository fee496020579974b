/*
 * Button handler that shows a selection tree of Person.UNKNOWN plus every profile in the settings,
 * seeded with the current permission levels. On OK it replaces those levels with the chosen
 * profiles and relabels the button with describeSelection. Cancelling changes nothing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * The report options' profile button: asks which profiles (phases) the report covers and shows them
 * on the button.
 */
class TableHost implements ActionListener {
   private final OptionsPanel owner;

   TableHost(OptionsPanel owner) {
      this.owner = owner;
   }

   private List<Person> profiles() {
      List<Person> people = new ArrayList<>();
      // Person.UNKNOWN is put first so that it can be chosen and is listed first in the
      // description.
      people.add(Person.UNKNOWN);
      people.addAll(OptionsPanel.settingsOf(owner).getProfiles().getAll());
      return people;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      DataQuery permissions = OptionsPanel.permissionsOf(owner);
      SelectionTreePanel panel = new SelectionTreePanel(profiles(), permissions.levels);
      ThumbnailScrollPane pane = new ThumbnailScrollPane(this, panel, panel);
      JButton button = OptionsPanel.exportButtonOf(owner);
      int choice = JOptionPane.showConfirmDialog(button, pane, button.getText(), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
      if (choice != JOptionPane.OK_OPTION) {
         return;
      }
      // The chosen profiles replace the old levels completely rather than being added to them.
      permissions.levels.clear();
      permissions.levels.addAll(panel.getChosen());
      button.setText(describeSelection());
   }

   /** The chosen profiles, in their order, separated by commas. */
   String describeSelection() {
      DataQuery permissions = OptionsPanel.permissionsOf(owner);
      StringBuilder text = new StringBuilder();
      for (Person person : profiles()) {
         // Only profiles present in the current list are named. A chosen level that is missing
         // from it is left out of the text.
         if (!permissions.levels.contains(person)) {
            continue;
         }
         if (text.length() > 0) {
            text.append(", ");
         }
         text.append(person);
      }
      return text.toString();
   }
}
