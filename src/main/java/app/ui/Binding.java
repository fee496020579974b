/*
 * Pairs a Category3 with a SearchPath; both references are fixed at construction.
 */
package app.ui;

public class Binding {

    private final Category3 category;
    private final SearchPath path;

    public Binding(Category3 category, SearchPath path) {
        this.category = category;
        this.path = path;
    }
}
