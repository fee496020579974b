package app.ui;

import java.awt.GraphicsEnvironment;
import java.awt.SplashScreen;

/**
 * Readies the screen for a modal dialog: a start-up splash would hide it, so it is closed.
 */
final class DialogSupport {

    private DialogSupport() {
    }

    static void prepare() {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        try {
            SplashScreen splash = SplashScreen.getSplashScreen();
            if (splash != null && splash.isVisible()) {
                splash.close();
            }
        } catch (UnsupportedOperationException | IllegalStateException e) {
            // no splash to close
        }
    }
}
