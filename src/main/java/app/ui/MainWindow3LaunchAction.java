/*
 * Opens a MainWindow3 for the document only once at least one profile exists. With none, it first
 * opens a SyncWindow and retries when that window reports back.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class MainWindow3LaunchAction extends ActionBase {

    final MainFrame owner;

    MainWindow3LaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        if (MainFrame.getDocument(owner).getProfiles().getAll().isEmpty()) {
            new SyncWindow(
                MainFrame.getDocument(owner), 
                result -> SwingUtilities.invokeLater(() -> {
                    if (!MainFrame.getDocument(owner).getProfiles().getAll().isEmpty())
                        actionPerformed(e);
                }), 
                MainFrame.describeEventFor(owner, e), 
                MainFrame.getFrame(owner).getGraphicsConfiguration()
            );
            // Returning keeps MainWindow3 from being built while the profile list is empty; the
            // retry path opens it later.
            return;
        }
        new MainWindow3(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
