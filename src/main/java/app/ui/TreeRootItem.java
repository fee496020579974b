package app.ui;

/** The root of a category tree: the registry whose top categories hang below it. */
class TreeRootItem {
    private final RuleRegistry registry;

    TreeRootItem(RuleRegistry registry) {
        this.registry = registry;
    }

    Object getKey() {
        return registry;
    }

    Item2 getColumn() {
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(registry);
    }
}
