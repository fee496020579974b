/*
 * Builds a TreeReport for the main frame's document over the scope fixed at construction, on the
 * frame's screen; the report object is not kept.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ScopeAction extends ActionBase {

    final MainFrame owner;

    private final TreeScope scope;

    ScopeAction(MainFrame mainFrame, TreeScope treeScope) {
        super(mainFrame, null);
        owner = mainFrame;
        scope = treeScope;
    }

    @Override
    void run(ActionEvent e) {
        new TreeReport(MainFrame.getDocument(owner), scope, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
