/*
 * An ActionBase of a MainFrame that, when run, has ViewLauncher open a view of the Group4 given at
 * construction, passing the frame's document, a description of the event and the frame's graphics
 * configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class TreeView2LaunchAction extends ActionBase {

    final MainFrame owner;

    private final Group4 book;

    TreeView2LaunchAction(MainFrame owner, Group4 book) {
        super(owner, null);
        this.owner = owner;
        this.book = book;
    }

    @Override
    void run(ActionEvent e) {
        ViewLauncher.launch(
            MainFrame.getDocument(owner), 
            null, 
            book, 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
