package app.ui;

/** The settings of a book's root, read from the book's configuration elements. */
public class NodeTable extends HeaderList {
    private final Group4 book;

    public NodeTable(Group4 book) {
        this.book = book;
    }

    /** Replaces these settings by copies of the other book's. */
    public void copyFrom(NodeTable other) {
        getEntries().clear();
        for (ConfigEntry entry : other.getEntries()) {
            add(entry);
        }
    }

    @Override
    public String toString() {
        return book.getName();
    }
}
