package app.ui;

/** The project node a curve is sampled for, known by its qualified name. */
public class Subject {
    private final ProjectNode node;

    public Subject(ProjectNode node) {
        this.node = node;
    }

    public String getName() {
        return node.getQualifiedName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
