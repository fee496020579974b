/*
 * Moves the selected tab of the owner's tabbed pane by a fixed step, wrapping past either end.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

/**
 * Moves to another profile tab of a MainWindow3, by the given step, round the end.
 */
class TabAction extends AbstractAction {
    private static final String actionName = "";

    private final MainWindow3 owner;
    private final int step;

    TabAction(MainWindow3 owner, int step) {
        this.owner = owner;
        this.step = step;
        Messages2.bindLabel(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTabbedPane tabs = MainWindow3.getTabs(owner);
        int count = tabs.getTabCount();
        // With fewer than two tabs there is no other tab to move to.
        if (count < 2) {
            return;
        }
        // floorMod keeps the result in range for negative steps: with 4 tabs, index 0 and step -1
        // give 3, where the % operator would give -1.
        int next = Math.floorMod(tabs.getSelectedIndex() + step, count);
        tabs.setSelectedIndex(next);
    }
}
