package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/** Reads what an analysis covers from its element: the selected entries, their depths and how a rating is written. */
class ContextBuilder {
    private final PageContext context;
    private final IniElement config;
    private Set<Item2> selected;

    ContextBuilder(PageContext context, IniElement config) {
        this.context = context;
        this.config = config;
    }

    private Set<Item2> selected() {
        if (selected == null) {
            selected = config == null ? new LinkedHashSet<>() : new ModuleSelector(context, config).getSelected();
        }
        return selected;
    }

    /** The selected entries that the registry holds, in its order. */
    Set<Item2> collectCategories(Catalog2 registry) {
        Set<Item2> result = new LinkedHashSet<>();
        Set<Item2> sel = selected();
        for (Item2 item : registry.getFlatItems()) {
            if (sel.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** The selected entries of the registry that are not optional. */
    Set<Item2> collectRequired(Catalog2 registry) {
        Set<Item2> result = new LinkedHashSet<>();
        for (Item2 item : collectCategories(registry)) {
            if (!item.isOptional()) {
                result.add(item);
            }
        }
        return result;
    }

    /** The selected entries that are optional. */
    Set<Item2> collectOptional() {
        Set<Item2> result = new LinkedHashSet<>();
        for (Item2 item : selected()) {
            if (item.isOptional()) {
                result.add(item);
            }
        }
        return result;
    }

    /** The entries of the registry marked as excluded. */
    Set<Item2> collectExcluded(Catalog2 registry) {
        Set<Item2> result = new LinkedHashSet<>();
        for (Item2 item : registry.getFlatItems()) {
            if (item.isExcluded()) {
                result.add(item);
            }
        }
        return result;
    }

    /** The depth of the shallowest selected entry; -1 when nothing is selected. */
    int defaultMinDepth() {
        int min = -1;
        for (Item2 item : selected()) {
            int depth = item.getDepth();
            if (min < 0 || depth < min) {
                min = depth;
            }
        }
        return min;
    }

    /** The depth of the deepest selected entry; -1 when nothing is selected. */
    int defaultLimit() {
        int max = -1;
        for (Item2 item : selected()) {
            max = Math.max(max, item.getDepth());
        }
        return max;
    }

    LabelFormatter defaultFormatter() {
        return (node, rating) -> rating == null ? "" : rating.describe();
    }

    boolean isFlagEnabled(String name, boolean dflt) {
        return config == null ? dflt : config.getBoolAttrOr(name, dflt);
    }

    /** The pair of profiles the cells are checked against; null when the element names none. */
    PersonPair searchFilter() {
        return context.getScopePair();
    }
}
