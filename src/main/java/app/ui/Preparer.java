package app.ui;

/** Brings the names of a loaded book's entries up to date. */
class Preparer implements Runnable {
    private final Group4 book;

    Preparer(Group4 book) {
        this.book = book;
    }

    @Override
    public void run() {
        book.refreshNames();
    }
}
