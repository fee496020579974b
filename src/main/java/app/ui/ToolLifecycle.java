/*
 * start and resume both call startWorker on the session; stop calls stopWorker.
 */
package app.ui;

class ToolLifecycle {
    static void start(Session session) {
        session.startWorker();
    }

    static void resume(Session session) {
        session.startWorker();
    }

    static void stop(Session session) {
        session.stopWorker();
    }
}
