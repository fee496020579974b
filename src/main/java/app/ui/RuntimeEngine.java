package app.ui;

/** Keeps a session's search results and conditions, made on first use and dropped when the session's caches are cleared. */
class RuntimeEngine {
    private final Session session;
    private Config2 primary;
    private CondEvaluator secondary;

    RuntimeEngine(Session session) {
        this.session = session;
    }

    Config2 getPrimary() {
        if (primary == null) {
            session.getGraphIndex().addLinks();
            primary = new Config2(session);
        }
        return primary;
    }

    CondEvaluator getSecondary() {
        if (secondary == null) {
            secondary = new CondEvaluator(session);
        }
        return secondary;
    }

    void clear() {
        primary = null;
        secondary = null;
    }
}
