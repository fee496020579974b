package app.ui;

/**
 * A stretch of text: where it starts and how long it is.
 */
final class Span {
    private final int start;
    private final int length;

    Span(int start, int length) {
        this.start = start;
        this.length = length;
    }

    int start() {
        return start;
    }

    int length() {
        return length;
    }

    @Override
    public String toString() {
        return start + "+" + length;
    }
}
