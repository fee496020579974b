package app.ui;

/**
 * An audit line held back until the item it is about has a name: the item, the event code and the
 * line's detail text.
 */
class PendingEntry {
    final Object owner;
    final int code;
    final String detail;

    PendingEntry(Object owner, int code, String name, String detail, Object extra) {
        this.owner = owner;
        this.code = code;
        this.detail = detail;
    }
}
