/*
 * Action that asks the session to open the project in the given mode, using the frame's graphics
 * configuration. Both package constructors take the session, the frame and the read-only state
 * from their window and pass them to the private one.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Saves the project under a new name, as a file (mode 0) or in the database (mode 1). */
class LevelAction extends AbstractAction {
    private final Session session;
    private final JFrame frame;
    private final int mode;

    LevelAction(MainWindow3 owner, int mode, boolean needsWrite) {
        // The action is disabled only when it needs write access and the window is read-only. With
        // needsWrite false it stays enabled.
        this(MainWindow3.getSession(owner), MainWindow3.getFrame(owner), mode, needsWrite && MainWindow3.isReadOnly(owner));
    }

    LevelAction(MainWindow2 owner, int mode, boolean needsWrite) {
        this(owner.context, owner.frame, mode, needsWrite && MainWindow2.accessReadOnly(owner));
    }

    private LevelAction(Session session, JFrame frame, int mode, boolean readOnly) {
        this.session = session;
        this.frame = frame;
        this.mode = mode;
        Messages2.initAction(this, null);
        setEnabled(!readOnly);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The mode is passed through unchanged; this class does not check its value.
        session.openProjectMode(mode, frame.getGraphicsConfiguration());
    }
}
