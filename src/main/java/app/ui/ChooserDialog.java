/*
 * A menu item that exports settings through SettingsFile when its mode is 1 and imports them for
 * any other mode, always for the current session. It stays disabled until setSession gives it a
 * non-null session.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

class ChooserDialog extends JMenuItem implements ActionListener {

    private final JFrame parent;

    private final int mode;

    private Session session;

    ChooserDialog(JFrame owner, int op) {
        super(Messages2.translate(null));
        parent = owner;
        mode = op;
        addActionListener(this);
        setEnabled(false);
    }

    void setSession(Session context) {
        session = context;
        // Passing null disables the item again, so it cannot fire without a session.
        setEnabled(context != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (session == null) {
            return;
        }
        // A cancelled file choice ends the action silently, while any other failure is shown in an
        // error dialog titled with the item's own text.
        try {
            if (mode == 1) {
                SettingsFile.exportSettings(parent, session);
            } else {
                SettingsFile.importSettings(parent, session);
            }
        } catch (CancelledException cancelledexception) {
        } catch (Exception exception) {
            Dialogs.showError(session, getText(), exception);
        }
    }
}
