/*
 * Opens a MainWindow over the owner frame's document on the frame's screen. If the document has no
 * devices, it first opens a BrowserFrame, and that frame's callback opens the MainWindow only once
 * devices exist. When getStrings() returns null, that empty-device path returns after the browser
 * opens; otherwise it falls through to the direct open.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

class ApplyFilterAction2 extends ActionBase {

    final MainFrame owner;

    ApplyFilterAction2(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        String[] textArray = MainFrame.getStrings();
        // Read before any window opens, so the callback and the direct path both place the
        // MainWindow on the owner frame's screen.
        GraphicsConfiguration graphicsConfiguration = MainFrame.getFrame(owner).getGraphicsConfiguration();
        if (MainFrame.getDocument(owner).getDevices().getItemCount() == 0) {
            // The count is checked again when the callback runs, so a MainWindow appears only if
            // the list is no longer empty by then.
            new BrowserFrame(MainFrame.getFrame(owner), MainFrame.getDocument(owner), MainFrame.getDocument(owner).getDevices(), i -> {
                if (MainFrame.getDocument(owner).getDevices().getItemCount() > 0) {
                    new MainWindow(MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, actionevent, new String[0]), graphicsConfiguration);
                }
            }, MainFrame.describeEventFor(owner, actionevent, new String[0]));
            if (textArray == null) {
                return;
            }
        }
        new MainWindow(MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, actionevent, new String[0]), graphicsConfiguration);
    }
}
