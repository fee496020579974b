/*
 * Swing action that hands each trigger to its ActionOwner, possibly after a yes/no dialog; the
 * constructor sets up the action's properties through Messages2 using a key that the static
 * initializer builds.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class BoundAction extends AbstractAction {
  private static final String actionKey;

  final ActionOwner owner;

  BoundAction(final ActionOwner owner) {
    this.owner = owner;
    // actionKey is already set here, because the class's static initializer finishes before any
    // constructor runs.
    Messages2.initAction(this, actionKey);
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    if (!ActionOwner.isConfirmRequired(this.owner) || !Dialogs.confirmYesNo(ActionOwner.getConfirmParent(this.owner), ActionOwner.getConfirmMessage(this.owner)))
      ActionOwner.perform(this.owner);
  }

  // Decodes the action key
  static {
    char[] chars = "".toCharArray();
    int j = 0;
    if (chars.length > 0) do {
      int mask;
      switch (j % 7) {
        case 0: mask = 16; break;
        case 1: mask = 123; break;
        case 2: mask = 126; break;
        case 3: mask = 56; break;
        case 4: mask = 112; break;
        case 5: mask = 78; break;
        default: mask = 73; break;
      }
      // Each char is XORed with 17 combined with a mask that repeats every seven positions.
      chars[j] = (char) (chars[j] ^ (17 ^ mask));
      j++;
    } while (j < chars.length);
    actionKey = new String(chars).intern();
  }
}
