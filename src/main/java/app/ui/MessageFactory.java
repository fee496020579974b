/*
 * Wraps a message string in a TypedValue: errors as HIDDEN, warnings as FLAGGED_HIDDEN.
 */
package app.ui;

class MessageFactory {
    static TypedValue error(String s) {
        return new TypedValue(ItemKind2.HIDDEN, s);
    }

    static TypedValue warning(String s) {
        return new TypedValue(ItemKind2.FLAGGED_HIDDEN, s);
    }
}
