/*
 * Provides session hooks. Start and resume refresh the session's views, and resume first raises
 * the window WindowNavigator returns for the session. Stop disposes pending windows.
 */
package app.ui;

import java.awt.Window;

class ViewLifecycle {
    static void start(Session session) {
        session.refreshViews();
    }

    static void resume(Session session) {
        // A null window is skipped so that resume still refreshes.
        Window window = WindowNavigator.peekWindow(session);
        if (window != null) {
            window.toFront();
        }
        session.refreshViews();
    }

    static void stop(Session session) {
        WindowNavigator.disposePending();
    }
}
