package app.ui;

/** Finds catalogue items by their code in the current catalogue. */
public final class ItemLookup {

    private ItemLookup() {
    }

    public static Item2 getItem(String code) {
        Catalog2 registry = StoreFacade.getDefaultRegistry();
        return registry == null || code == null ? null : registry.getIndexed(code);
    }
}
