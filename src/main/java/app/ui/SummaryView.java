package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashSet;

/**
 * The formatted report of one catalogue, chosen in the report's options.
 */
class SummaryView {

    SummaryView(Session session, IndexCallback listener, String title, GraphicsConfiguration gc) {
        try {
            new ReportWriter(session, null, new HashSet<>(), gc);
        } catch (Exception e) {
            Dialogs.showError(title, e);
        }
        if (listener != null)
            listener.onIndex(0);
    }
}
