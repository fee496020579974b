package app.ui;

/** The event handler of a session. */
public class SessionEventHandler extends EventHandler {
    private final Session session;

    public SessionEventHandler(Session session) {
        this.session = session;
    }
}
