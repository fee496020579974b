/*
 * Action that cancels a component dialog by storing a result of -1 on it, then hiding and
 * disposing its JDialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Closes a component dialog, cancelling it.
 */
class ComponentDialogCancelAction extends AbstractAction
{
    private final ComponentDialog target;

    ComponentDialogCancelAction(ComponentDialog target)
    {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The result is set before the dialog is closed so that it is already stored when the
        // dialog goes away.
        ComponentDialog.setResult(target, -1);
        JDialog dialog = ComponentDialog.getDialog(target);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
