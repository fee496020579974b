/*
 * Passes a message and its level straight to Log.trace.
 */
package app.ui;

class Utils {
    static void log(String message, Object level) {
        Log.trace(message, level);
    }
}
