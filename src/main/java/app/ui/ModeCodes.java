package app.ui;

/** The visibility codes a catalogue, or all of them, can be given; any other code leaves the default. */
final class ModeCodes {
    static final int SHOWN = 1;
    static final int HIDDEN = 2;

    private ModeCodes() {
    }
}
