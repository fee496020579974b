package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The category catalogue as read into the main store: its roots, split by the built-in catalogue
 * they come from.
 */
public class CatalogLoader {

    private static CatalogLoader instance;

    private final RuleRegistry store;

    private CatalogLoader(RuleRegistry store) {
        this.store = store;
    }

    /** Makes sure the catalogue of the current store is at hand. */
    public static CatalogLoader load() {
        RuleRegistry store = StoreFacade.getMainStore();
        if (instance == null || instance.store != store) {
            instance = new CatalogLoader(store);
        }
        return instance;
    }

    public static CatalogLoader getInstance() {
        return load();
    }

    public static List<Item2> getAll() {
        return StoreFacade.getCachedItems();
    }

    /** The root categories a project can use. */
    public List<Item2> getRoots(Session project) {
        List<Item2> result = new ArrayList<>();
        for (Item2 root : store.getRoots()) {
            if (!root.isHidden()) {
                result.add(root);
            }
        }
        return result;
    }

    public Item2 findByName(String name) {
        return store.find(name);
    }

    public List<Item2> getPilarCategories() {
        List<Item2> result = new ArrayList<>();
        for (Item2 root : store.getRoots()) {
            if (root.isPilarItem()) {
                result.add(root);
            }
        }
        return result;
    }

    public List<Item2> getNistCategories() {
        List<Item2> result = new ArrayList<>();
        for (Item2 root : store.getRoots()) {
            if (root.isNistItem()) {
                result.add(root);
            }
        }
        return result;
    }
}
