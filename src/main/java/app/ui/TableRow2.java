package app.ui;

/** One row of a scoring table: the entry it scores, in a book or in the catalogue, its kind code and its index. */
public class TableRow2 {
    private final char code;
    private final double index;
    private final String bookName;
    private final String linkName;

    public TableRow2(char code, double index, String bookName, String linkName) {
        this.code = code;
        this.index = index;
        this.bookName = bookName;
        this.linkName = linkName;
    }

    public char getCode() {
        return code;
    }

    public double getIndex() {
        return index;
    }

    /** The book the row's entry is in, or null when the entry is a catalogue item. */
    public Group4 getBook(Session session) {
        return bookName == null ? null : Group4.findBook(bookName);
    }

    /** The row's entry: a topic of its book, else the catalogue item of that name. */
    public Assignment getLink(Session session) {
        Group4 book = getBook(session);
        if (book != null) {
            return book.getEntry(linkName);
        }
        return StoreFacade.getDefaultRegistry().lookup(linkName);
    }
}
