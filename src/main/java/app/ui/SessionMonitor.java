package app.ui;

/** Follows whether a session's windows are running, paused or stopped, and refreshes them when they resume. */
class SessionMonitor {
    private final Session session;
    private boolean running;
    private boolean paused;

    SessionMonitor(Session session) {
        this.session = session;
    }

    void start() {
        running = true;
        paused = false;
    }

    void resume() {
        if (running && paused) {
            session.startWorker();
        }
        paused = false;
    }

    void stop() {
        if (running) {
            paused = true;
        }
    }
}
