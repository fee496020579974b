package app.ui;

import java.awt.Window;

/** The window a session is shown in; redrawn when the session's state changes. */
public class AppWindow {
    private final Session session;

    public AppWindow(final Session session) {
        this.session = session;
    }

    public void refresh() {
        if (!WindowNavigator.hasWindows(this.session)) {
            return;
        }
        final Window window = WindowNavigator.peekWindow(this.session);
        if (window == null) {
            return;
        }
        window.invalidate();
        window.validate();
        window.repaint();
    }
}
