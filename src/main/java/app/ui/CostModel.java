package app.ui;

/**
 * The cost of reaching a node along a search path: the number of steps taken and the categories
 * passed through.
 */
public class CostModel {

    private final CostModel parent;
    private final Category3 key;
    private final Entity node;
    private final int steps;

    public CostModel(Entity node) {
        this.parent = null;
        this.key = null;
        this.node = node;
        this.steps = 0;
    }

    public CostModel(CostModel parent, Category3 key, Entity node) {
        this.parent = parent;
        this.key = key;
        this.node = node;
        this.steps = parent.steps + 1;
    }
}
