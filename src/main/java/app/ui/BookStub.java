package app.ui;

/** A book that is named but could not be found; it stands in for it, empty. */
public class BookStub extends Group4 {

    private BookStub(final Session context, final String name) {
        super(context, name);
    }

    public static BookStub create(final Session context, final String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return new BookStub(context, name);
    }
}
