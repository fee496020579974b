package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Saves the project under a new name, as a file (mode 0) or in the database (mode 1). */
class LevelAction extends AbstractAction {
    private final MainWindow3 owner;
    private final int mode;

    LevelAction(MainWindow3 owner, int mode, boolean needsWrite) {
        this.owner = owner;
        this.mode = mode;
        Messages2.initAction(this, mode == 1 ? "MainFrame.saveAsSecondary" : "MainFrame.saveAsPrimary");
        setEnabled(!needsWrite || !MainWindow3.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow3.getSession(owner).openProjectMode(mode, MainWindow3.getFrame(owner).getGraphicsConfiguration());
    }
}
