/*
 * Action that accepts a component dialog by storing a result of 0 on it, then hiding and disposing
 * its JDialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Closes a component dialog, accepting it.
 */
class ComponentDialogOkAction extends AbstractAction
{
    private final ComponentDialog target;

    ComponentDialogOkAction(ComponentDialog target)
    {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Zero marks acceptance, the same value the accepting window listener stores, unlike the
        // -1 stored on cancel.
        ComponentDialog.setResult(target, 0);
        JDialog dialog = ComponentDialog.getDialog(target);
        dialog.setVisible(false);
        dialog.dispose();
    }
}
