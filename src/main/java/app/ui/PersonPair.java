package app.ui;

/**
 * Two profiles taken together: the first gives the cell type, the second the
 * flags it is checked with.
 */
public final class PersonPair {
    private final Person first;
    private final Person second;

    public PersonPair(Person first, Person second) {
        this.first = first;
        this.second = second;
    }

    public Person getFirst() {
        return first;
    }

    public Person getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PersonPair)) return false;
        PersonPair p = (PersonPair) o;
        return java.util.Objects.equals(first, p.first) && java.util.Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(first, second);
    }
}
