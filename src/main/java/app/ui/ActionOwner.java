/*
 * Holds a unit of work with an optional confirmation. A non-null message marks it as needing
 * confirmation, shown over the stored parent component. perform itself runs the work without
 * asking.
 */
package app.ui;

import java.awt.Component;

abstract class ActionOwner {
  private final Component confirmParent;
  private final String confirmMessage;

  ActionOwner(final Component confirmParent, final String confirmMessage) {
    this.confirmParent = confirmParent;
    this.confirmMessage = confirmMessage;
  }

  abstract void run();

  static boolean isConfirmRequired(final ActionOwner owner) {
    return owner.confirmMessage != null;
  }

  static Component getConfirmParent(final ActionOwner owner) {
    return owner.confirmParent;
  }

  static String getConfirmMessage(final ActionOwner owner) {
    return owner.confirmMessage;
  }

  static void perform(final ActionOwner owner) {
    owner.run();
  }
}
