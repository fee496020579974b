/*
 * Adds a check box to a menu and passes its ticked state to the read-only consumer each time it is
 * toggled.
 */
package app.ui;

import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** The menu switch that shows the current view read-only or editable. */
class ViewHelper {
   private final Session context;
   private final Consumer<Boolean> readOnlyTarget;

   ViewHelper(Session context, Consumer<Boolean> readOnlyTarget) {
      this.context = context;
      this.readOnlyTarget = readOnlyTarget;
   }

   void attachMenu(JMenu menu, boolean readOnly) {
      JCheckBoxMenuItem item = new JCheckBoxMenuItem();
      // An offline session always starts ticked, and its box is disabled. An offline view
      // therefore cannot be switched to editable from this item.
      item.setSelected(readOnly || context.isOffline());
      item.setEnabled(!context.isOffline());
      item.addActionListener(e -> readOnlyTarget.accept(item.isSelected()));
      menu.add(item);
   }
}
