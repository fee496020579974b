/*
 * Lets the user pick a Group in an ImportDialog on the owning ItemView's document. It then adds to
 * the view's selected items each unlocked registry node whose target is that same Group object,
 * and refreshes the table. The chosen group is kept and handed to the next dialog.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectFromListAction extends AbstractAction {

    final ItemView owner;
    private static final String actionName;
    /**
     * Holds the last dialog result. It is passed into each new ImportDialog, then replaced by that
     * dialog's result, and stays null until the action first runs.
     */
    private Group selection;

    SelectFromListAction(ItemView owner) {
        this.owner = owner;
        Messages.apply(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        final GraphicsConfiguration gc =
                ItemView.getFrame(owner).getGraphicsConfiguration();
        ImportDialog dlg = new ImportDialog(ItemView.getDocument(owner), selection, gc);
        String[] guard = MainFrame.getStrings();
        selection = dlg.getResult();
        for (ProjectNode node : ItemView.getDocument(owner).getRegistry().getElements()) {
            if (guard != null) return;
            // Locked nodes are skipped, so they are never added even when their target matches.
            if (node.isLocked() && guard == null) continue;
            // This is a reference comparison: only the exact Group instance matches, and a null
            // result matches nodes whose target is null.
            if (selection == node.getTarget()) {
                ItemView.getSelectedItems(owner).add(node);
            }
            if (guard != null) break;
        }
        // Fired after the loop so the table redraws with the added items. The early return inside
        // the loop skips it.
        ItemView.getTableModel(owner).fireTableDataChanged();
    }

    // decodes the action's name
    static {
        // Each char is XORed with 73 combined with a key that cycles through seven values by index
        // modulo 7. The interned result is the name handed to Messages.apply.
        char[] localChars =  "".toCharArray();
        int charIndex = 0;
        int len = localChars.length;
        if (localChars.length > 0) do {
            char localChar = localChars[charIndex];
            int xorValue;

            switch (charIndex % 7) {
                case 0:xorValue = 13; break;
                case 1:xorValue = 70; break;
                case 2:xorValue = 38; break;
                case 3:xorValue = 88; break;
                case 4:xorValue = 46; break;
                case 5:xorValue = 101; break;
                default: xorValue = 59; break;
            }

            char xorResult = (char) (localChar ^ (73 ^ xorValue));
            localChars[charIndex] = xorResult;
            charIndex++;
        } while (charIndex < len);

        String theString = new String(localChars).intern();
        actionName = theString;
    }
}
