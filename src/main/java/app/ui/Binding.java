package app.ui;

public class Binding {

    private final Category2 category;
    private final SearchPath path;

    public Binding(Category2 category, SearchPath path) {
        this.category = category;
        this.path = path;
    }
}
