package app.ui;

import java.awt.event.ActionEvent;

class MainWindow3LaunchAction extends ActionBase {

    final MainFrame owner;

    MainWindow3LaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new MainWindow3(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
