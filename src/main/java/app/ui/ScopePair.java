package app.ui;

/**
 * A range of profiles, from the first to the last (both included).
 */
class ScopePair {
    private final Person start;
    private final Person end;

    ScopePair(Person start, Person end) {
        this.start = start;
        this.end = end;
    }

    Person getStart() {
        return start;
    }

    Person getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return start + ".." + end;
    }
}
