package app.ui;

/**
 * Where an evaluation looks: the kind of graph and the node whose paths are weighed.
 */
public class EvaluationContext {

    private final Kind kind;
    private final ProjectNode node;

    public EvaluationContext(Kind kind, ProjectNode node) {
        this.kind = kind;
        this.node = node;
    }

    public Kind getKind() {
        return kind;
    }

    public ProjectNode getNode() {
        return node;
    }
}
