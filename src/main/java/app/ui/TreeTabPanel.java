/*
 * A SelectionDialog whose lookup fetches the value for a person and item from the session's spell
 * store, substituting Value.EMPTY when none is found. It also holds a static flag, read through
 * buildRightPanel and isUninitialized and written by setInitialized, and a static key title2,
 * built during class initialization and passed through Messages2.getString to the SelectionDialog
 * constructor.
 */
package app.ui;

import javax.swing.JFrame;

public final class TreeTabPanel extends SelectionDialog {
   private final Session context;
   private static boolean initialized;
   private static final String title2;

   public TreeTabPanel(JFrame frame, Session context, IndexCallback callback, String caption) {
      super(context, callback, Messages2.getString(title2), frame, caption);
      this.context = context;
   }

   @Override
   Object lookup(Person person, ProjectNode item) {
      Value value = this.context.getSpellStore().find(person, item, null, null);
      // Callers therefore never receive null from this lookup.
      return value == null ? Value.EMPTY : value;
   }

   public static void setInitialized(boolean initialized) {
      TreeTabPanel.initialized = initialized;
   }

   public static boolean buildRightPanel() {
      return initialized;
   }

   public static boolean isUninitialized() {
      if (!buildRightPanel()) {
         return true;
      }
      return false;
   }

   static {
      // The static flag starts out false, so class initialization leaves it true.
      if (!buildRightPanel()) {
         setInitialized(true);
      }

      char[] charArray = "".toCharArray();
      int n4 = 0;

      // XOR each character with 68 and a rotating seven-value key
      if (charArray.length > 0) do {
         int key;
         // The index modulo 7 picks the key, so positions 0, 7 and 14 share one key.
         switch (n4 % 7) {
            case 0:
               key = 54;
               break;
            case 1:
               key = 4;
               break;
            case 2:
               key = 66;
               break;
            case 3:
               key = 120;
               break;
            case 4:
               key = 123;
               break;
            case 5:
               key = 34;
               break;
            default:
               key = 87;
               break;
         }
         charArray[n4] = (char)(charArray[n4] ^ (68 ^ key));
         ++n4;
      } while (n4 < charArray.length);

      title2 = new String(charArray).intern();
   }
}
