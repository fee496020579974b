/*
 * Follows AnalyzeAndRunAction but opens a MainWindow4. When the document has no devices, a
 * BrowserFrame comes first, and its callback opens the window only if devices exist by then.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

class MainWindow4LaunchAction extends ActionBase {

    final MainFrame owner;

    MainWindow4LaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        String[] guard = MainFrame.getStrings();
        // Read before the BrowserFrame opens, so the callback reuses the frame's configuration
        // from the moment of the click.
        GraphicsConfiguration gc = MainFrame.getFrame(owner).getGraphicsConfiguration();
        if (MainFrame.getDocument(owner).getDevices().size()==0) {
            new BrowserFrame(
                MainFrame.getFrame(owner), 
                MainFrame.getDocument(owner),
                MainFrame.getDocument(owner).getDevices(),
                result -> {
                if (MainFrame.getDocument(owner).getDevices().size() > 0 )
                    new MainWindow4( 
                    MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, e), gc
                    );
            }, 
            MainFrame.describeEventFor(owner, e)
        );
        // A null result from getStrings ends the method here. Otherwise MainWindow4 is also opened
        // at once, in addition to the callback's window.
        if (guard == null) return;
        }
        new MainWindow4(
            MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, e), gc
        );
    }
}
