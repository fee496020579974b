/*
 * A transparent panel of undo and redo buttons whose actions call the session's UndoHistory,
 * fetched from the session's event bus on each use rather than kept. After both buttons exist,
 * bindActionsTo hands the two actions and this panel to the history.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/** The undo and redo buttons of a session's windows, working on the session's undo history. */
class UndoManager extends JPanel {
    private final Session session;

    UndoManager(Session session) {
        // Zero gaps place the two buttons flush against each other and the panel's edge.
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.session = session;
        setOpaque(false);
        Action undo = new AbstractAction("\u21b6") {
            @Override
            public void actionPerformed(ActionEvent e) {
                history().undo();
            }
        };
        Action redo = new AbstractAction("\u21b7") {
            @Override
            public void actionPerformed(ActionEvent e) {
                history().redo();
            }
        };
        add(new JButton(undo));
        add(new JButton(redo));
        history().bindActionsTo(undo, redo, this);
    }

    private UndoHistory history() {
        return session.getEventBus().getUndoHistory();
    }

    /**
     * Reads the entries from the session's current history at each call.
     */
    Collection<?> getEntries() {
        return history().getEntries();
    }
}
