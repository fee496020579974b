package app.ui;

/**
 * An item and one item it depends on, with the weight of that dependency; shown as the item depended on.
 */
public class FolderPairNode {
    private final ProjectNode first;
    private final ProjectNode second;
    private final Weight weight;

    public FolderPairNode(final ProjectNode first, final ProjectNode second, final Weight weight) {
        this.first = first;
        this.second = second;
        this.weight = weight;
    }

    /** The depending item. */
    public ProjectNode getFirst() {
        return first;
    }

    /** The item depended on. */
    public ProjectNode getSecond() {
        return second;
    }

    public ProjectNode getNode() {
        return second;
    }

    public ProjectNode getProjectNode() {
        return second;
    }

    public Weight getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return String.valueOf(second);
    }
}
