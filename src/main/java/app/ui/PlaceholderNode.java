package app.ui;

/** A row of a result tree that stands for a property category and carries no values of its own. */
public class PlaceholderNode {
    private final Category3 category;

    public PlaceholderNode(Category3 category) {
        this.category = category;
    }

    public Category3 getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return category == null ? "" : category.getLabel();
    }
}
