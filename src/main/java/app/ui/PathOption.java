package app.ui;

/**
 * A category through which a search path may continue over a connection.
 */
public class PathOption {

    private final Category3 key;

    public PathOption(Category3 key) {
        this.key = key;
    }

    public Category3 getKey() {
        return key;
    }

    public int getIndex() {
        return key.getIndex();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathOption && ((PathOption) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key.getName();
    }
}
