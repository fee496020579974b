/*
 * Reports both lookup failures the same way, logging only the missing name as a new warning.
 */
package app.ui;

class Warnings {
    static void moduleNotFound(String name) {
        MessageLog.logNewWarning(name);
    }

    static void tagNotFound(String name) {
        MessageLog.logNewWarning(name);
    }
}
