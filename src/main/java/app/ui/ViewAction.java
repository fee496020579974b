/*
 * Serves as a Swing action with two uses. Built with a main frame, it merges the mappings of that
 * frame's session in the stored mode. Built with a device window, it opens that window's item tree
 * to a chosen depth. The constructor used decides which path actionPerformed takes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewAction extends AbstractAction {

    final MainFrame owner;

    private final int mode;
    private final Runnable work;

    ViewAction(MainFrame mainFrame, int i) {
        super();
        owner = mainFrame;
        mode = i;
        work = null;
        Messages2.initAction(this, null);
    }

    /** Shows the item tree down to its groups (0), to the items of the groups (1), or with all levels open (2). */
    ViewAction(DeviceWindow window, int level) {
        super();
        owner = null;
        mode = level;
        work = () -> {
            CompletionTree tree = DeviceWindow.getTree(window);
            tree.clearSelection();
            // Level 0 opens one level and level 1 opens two. Level 2 or higher opens every level
            // through Integer.MAX_VALUE. The selection is cleared first.
            tree.expandLevels(level < 2 ? level + 1 : Integer.MAX_VALUE, null, false);
        };
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        if (work != null) {
            work.run();
            // The return is needed because this path has a null owner frame to look a session up
            // from.
            return;
        }
        Session session = MainFrame.getDocument(owner);
        // With no session open, the action does nothing.
        if (session == null) {
            return;
        }
        MappingMerger.mergeFor(mode, session, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
