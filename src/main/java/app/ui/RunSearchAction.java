/*
 * Marks the owner frame's title as pending, then opens an ItemEditorWindow on its document.
 */
package app.ui;

import java.awt.event.ActionEvent;

class RunSearchAction extends ActionBase {
    final MainFrame owner;

    RunSearchAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        // Set first, so the flag is already in place while the ItemEditorWindow constructor runs.
        MainFrame.setTitlePending(owner, true);
        new ItemEditorWindow(MainFrame.getDocument(this.owner), MainFrame.getSelf(this.owner), MainFrame.describeEventFor(this.owner, actionevent, new String[0]), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
