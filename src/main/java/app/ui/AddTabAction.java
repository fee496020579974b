package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes the profile picked in the current tab of a scenario window into its selection and shows the tab anew. */
class AddTabAction extends AbstractAction {
    private final MainWindow5 owner;

    AddTabAction(MainWindow5 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow5.commitFrom(owner);
    }
}
