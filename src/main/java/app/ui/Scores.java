package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How much a category carries from one dimension to another, in percent. START carries every
 * dimension fully onto itself; EMPTY carries nothing. Instances are never changed: weigh returns a copy.
 */
public final class Scores {
    public static final Scores START = new Scores(true, Collections.emptyMap());
    public static final Scores EMPTY = new Scores(false, Collections.emptyMap());

    private final boolean identity;
    private final Map<List<ResourceKey>, Integer> weights;

    private Scores(boolean identity, Map<List<ResourceKey>, Integer> weights) {
        this.identity = identity;
        this.weights = weights;
    }

    /** A copy in which {@code from} carries {@code percent} onto {@code to}. */
    public Scores weigh(ResourceKey from, ResourceKey to, int percent) {
        Map<List<ResourceKey>, Integer> copy = new HashMap<>(weights);
        copy.put(Arrays.asList(from, to), percent);
        return new Scores(identity, copy);
    }

    public int get(ResourceKey from, ResourceKey to) {
        Integer w = weights.get(Arrays.asList(from, to));
        if (w != null) {
            return w;
        }
        return identity && from == to ? 100 : 0;
    }
}
