package app.ui;

/**
 * The overview of the project's items: how many items each one depends on and how many depend on it.
 */
class OverviewView {

    OverviewView(Session session, IndexCallback listener, String title) {
        try {
            BusyCursor.setBusy(session);
            new ReportExporter3(WindowNavigator.peekWindow(session), session.getRegistry());
        } catch (Exception e) {
            Dialogs.showError(title, e);
        } finally {
            BusyCursor.clearBusy(session);
        }
        if (listener != null)
            listener.onIndex(0);
    }
}
