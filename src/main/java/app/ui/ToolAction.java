package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the tree of the current view down to the given level. */
class ToolAction extends AbstractAction {
    private final MainWindow2 owner;
    private final int level;

    ToolAction(MainWindow2 owner, int level) {
        this.owner = owner;
        this.level = level;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractViewPanel panel = owner.currentPanel();
        if (panel != null) {
            panel.setPageIndex(level);
        }
    }
}
