package app.ui;

import java.awt.GraphicsConfiguration;

/**
 * The project's printed report: asks for its options, writes it and shows the result.
 */
class ReportView {

    ReportView(Session session, IndexCallback listener, String title, GraphicsConfiguration gc) {
        try {
            new PrintJobRunner(session, gc);
        } catch (Exception e) {
            Dialogs.showError(title, e);
        }
        if (listener != null)
            listener.onIndex(0);
    }
}
