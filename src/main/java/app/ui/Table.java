package app.ui;

public class Table {

    private final Session session;

    Table(Session session) {
        this.session = session;
    }
}
