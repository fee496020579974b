/*
 * Wraps one of three refresh routines, chosen by the constructor from the window type, and runs it
 * each time the action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Brings a window's view up to date with its data.
 */
class RefreshAction extends AbstractAction {

    private final Runnable refresh;

    RefreshAction(BrowserWindow owner) {
        refresh = () -> {
            // The left tree's data are reloaded first, and then both trees are repainted.
            owner.refreshLeftTree();
            BrowserWindow.getLeftTree(owner).repaint();
            BrowserWindow.getRightTree(owner).repaint();
        };
    }

    RefreshAction(MainWindow owner) {
        refresh = () -> {
            // The table model reports its data as changed before the window rebuilds.
            MainWindow.getTableModel(owner).fireTableDataChanged();
            MainWindow.rebuild(owner);
        };
    }

    RefreshAction(HierarchyFrame owner) {
        refresh = () -> {
            // All modules under the root are refreshed before the tree is repainted.
            HierarchyFrame.getRoot(owner).refreshAll();
            HierarchyFrame.getTree(owner).repaint();
        };
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        refresh.run();
    }
}
