package app.ui;

public class Binding {

    private final Item2 category;
    private final SearchPath path;

    public Binding(Item2 category, SearchPath path) {
        this.category = category;
        this.path = path;
    }
}
