/*
 * A Swing action whose behaviour depends on the constructor used. Built with a MainWindow5, it
 * switches the model's view mode and marks itself as the chosen one of four mode actions. Built
 * with a MainWindow3, it narrows the current view to its selected rows. Built with a MainFrame, it
 * moves the frame's session between writable and read-only.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ModeAction extends AbstractAction {

    final MainFrame owner;
    private final Runnable work;

    ModeAction(MainFrame mainFrame, boolean withName) {
        super();
        owner = mainFrame;
        work = null;
        Messages2.initAction(this, null);
        // Without a name, the text set by initAction moves to the short description, which Swing
        // shows as the tooltip, and the name is cleared so a button shows no label.
        if (!withName) {
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
            putValue(Action.NAME, null);
        }
    }

    /** Puts the window's model into the given mode, marks this action as the chosen one and shows the view anew. */
    ModeAction(MainWindow5 window, ContextModel model, int mode, boolean withName) {
        super();
        owner = null;
        work = () -> {
            model.setMode(mode);
            ModeAction[] actions = {MainWindow5.getModeAction1(window), MainWindow5.getModeAction2(window),
                    MainWindow5.getModeAction3(window), MainWindow5.getModeAction4(window)};
            // Setting SELECTED_KEY true only on this action and false on the other three keeps the
            // four mode actions acting as one exclusive group.
            for (ModeAction action : actions) {
                action.putValue(Action.SELECTED_KEY, action == this);
            }
            TabPanel view = MainWindow5.getCurrentViewOf(window);
            if (view != null) {
                view.refresh();
            }
        };
        Messages2.initAction(this, null);
        // The action starts selected only if the model is already in its mode.
        putValue(Action.SELECTED_KEY, model.getMode() == mode);
        if (!withName) {
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
            putValue(Action.NAME, null);
        }
    }

    /** Keeps only the selected rows of the window's current view in sight. */
    ModeAction(MainWindow3 window) {
        super();
        owner = null;
        work = () -> {
            TabContent view = MainWindow3.getSelectedView(window);
            if (view != null) {
                view.keepSelected();
            }
        };
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Only the MainFrame constructor leaves work null, so only those actions reach the
        // read-only switch below.
        if (work != null) {
            work.run();
            return;
        }
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        GraphicsConfiguration graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
        // A writable session with unsaved changes first goes through openProject; if that returns
        // false, the switch stops and the session stays writable.
        if (!session.isReadOnlyState()) {
            if (MainFrame.hasChanges(owner) && !session.openProject(graphicsConfig)) {
                return;
            }
            session.setReadOnly(true);
            MainFrame.refresh(owner);
            return;
        }
        // The session is already read only, so its current source document is opened again through
        // the frame; with no source, nothing happens.
        DocumentBase document = session.getCurrentSource();
        if (document == null) {
            return;
        }
        // A cancellation ends silently, while any other failure is shown in an error dialog that
        // carries the frame's title.
        try {
            MainFrame.openDocument(owner, document, graphicsConfig);
        } catch (CancelledException cancelledexception) {
        } catch (Exception exception) {
            Dialogs.showError(MainFrame.getTitle(owner), exception);
        }
    }
}
