/*
 * Action that prints the current view's table through its renderer and reports a printer failure
 * in an error dialog over the window.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;

/** Prints the table of the window's current view. */
class PrintAction extends AbstractAction {
    private final MainWindow2 owner;

    PrintAction(MainWindow2 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A PrinterException is shown with the window's frame and title rather than propagated.
        try {
            owner.currentPanel().getRenderer().print();
        } catch (PrinterException ex) {
            Dialogs.showError(owner.frame, owner.title, ex);
        }
    }
}
