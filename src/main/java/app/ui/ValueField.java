package app.ui;

import javax.swing.JTextField;

/** Field that edits the text value of one help option. */
class ValueField extends JTextField {
   ValueField(HelpWindow owner, String name) {
      super(HelpWindow.optionsOf(owner).getString(name), 30);
   }

   String getValue() {
      return getText();
   }
}
