/*
 * Reloads a browser window's session from its source, then refreshes the left tree's model and
 * view and repaints the right tree, all under a busy cursor.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Reads the project of the window's session again from its source and shows the trees anew. */
class OpenProjectAction extends AbstractAction {
    private final Runnable work;

    OpenProjectAction(BrowserWindow owner) {
        this(() -> {
            JFrame frame = BrowserWindow.getFrame(owner);
            BusyCursor.setBusy(frame);
            // The refresh steps come after the reload so the trees show the new data; finally
            // clears the busy cursor even if a step throws.
            try {
                BrowserWindow.getSession(owner).reloadSource(frame.getGraphicsConfiguration());
                BrowserWindow.getLeftModel(owner).refresh();
                owner.refreshLeftTree();
                BrowserWindow.getRightTree(owner).repaint();
            } finally {
                BusyCursor.clearBusy(frame);
            }
        });
    }

    private OpenProjectAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
