package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a component dialog shown without a cancel button, accepting it.
 */
class ComponentDialogBoundsWindowListener extends WindowAdapter
{
    private final ComponentDialog target;

    ComponentDialogBoundsWindowListener(ComponentDialog target)
    {
        this.target = target;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        ComponentDialog.setResult(target, 0);
        ComponentDialog.getDialog(target).dispose();
    }
}
