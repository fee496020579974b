package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Pastes the clipboard into the selected cells of a tree table. */
class PasteAction extends AbstractAction {
    private final Runnable work;

    /** Opens the graph of the items selected in the left tree, laid out in stacks. */
    PasteAction(BrowserWindow owner) {
        this(() -> {
            GraphDialog view = BrowserWindow.getRightAction(owner);
            if (view == null) {
                Session session = BrowserWindow.getSession(owner);
                view = BrowserWindow.setRightAction(owner, new GraphDialog(session, BrowserWindow.getTitle(owner),
                        BrowserWindow.getFrame(owner), new DiagramPanel2(session, owner, 1)));
            }
            view.setVisible(true);
            BrowserWindow.runRightAction(owner);
        });
    }

    PasteAction(MainWindow2 owner) {
        this(() -> {
            if (!MainWindow2.accessReadOnly(owner)) {
                owner.currentPanel().undo();
            }
        });
    }

    PasteAction(TableMouseHandler handler) {
        this(() -> {
            if (!TreeTablePanel.isReadOnly(handler.owner)) {
                handler.owner.undo();
                TreeTablePanel.setModified(handler.owner, true);
            }
        });
    }

    private PasteAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
