/*
 * A zoom action with two uses. Built with the main frame, it hands the event to its base class,
 * and run enlarges the main tree's font by two points. Built with a browser window, it shows that
 * window's graph view and lays it out, creating the view the first time.
 */
package app.ui;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JTree;

class ZoomInAction extends ActionBase {

    final MainFrame owner;
    private final BrowserWindow browser;

    ZoomInAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
        browser = null;
    }

    /** Opens the graph of the groups of a dependency editor and the links between them. */
    ZoomInAction(BrowserWindow window) {
        super(null, null);
        owner = null;
        browser = window;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the main-frame constructor leaves browser null, so its events go through the base
        // action.
        if (browser == null) {
            super.actionPerformed(e);
            return;
        }
        GraphView2 view = BrowserWindow.getChangeListener(browser);
        if (view == null) {
            // With no view yet, a new one is built from the browser's session, title and frame. It
            // is passed to setChangeListener, and the returned view is the one shown.
            view = BrowserWindow.setChangeListener(browser, new GraphView2(BrowserWindow.getSession(browser),
                    BrowserWindow.getTitle(browser), BrowserWindow.getFrame(browser)));
        }
        view.setVisible2(true);
        // Layout runs after the view is made visible, on every click, including when an existing
        // view is reused.
        view.layout();
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        Font font = tree.getFont();
        // The font grows by two points each time with no upper bound, unlike the six-point floor
        // of zooming out.
        tree.setFont(font.deriveFont(font.getSize2D() + 2f));
        tree.setRowHeight(0);
    }
}
