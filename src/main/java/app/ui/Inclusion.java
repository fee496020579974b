package app.ui;

/** Whether a safeguard applies: yes, no, or not decided yet (shown as dots). */
public enum Inclusion {
    YES,
    NO,
    Dots;

    public String getLabel() {
        return this == Dots ? "..." : name();
    }

    public String label() {
        return getLabel();
    }

    public String text() {
        return getLabel();
    }

    public String toText() {
        return getLabel();
    }
}
