/*
 * Window listener that treats closing a component dialog's window as cancelling it, storing -1
 * before disposing the dialog.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a component dialog's window cancels it.
 */
class ComponentDialogWindowListener extends WindowAdapter
{
    private final ComponentDialog target;

    ComponentDialogWindowListener(ComponentDialog target)
    {
        this.target = target;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        ComponentDialog.setResult(target, -1);
        ComponentDialog.getDialog(target).dispose();
    }
}
