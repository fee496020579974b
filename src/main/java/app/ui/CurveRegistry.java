package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** The curves built in each evaluation context: the one of the whole context and those of its categories. */
public class CurveRegistry {
    private static final Map<Context, Curve> results = new WeakHashMap<>();
    private static final Map<Context, Map<Item2, Curve>> categories = new WeakHashMap<>();

    private CurveRegistry() {
    }

    public static synchronized void register(Context context, Curve curve) {
        results.put(context, curve);
    }

    public static synchronized void register(Context context, Item2 category, Curve curve) {
        Map<Item2, Curve> map = categories.get(context);
        if (map == null) {
            map = new HashMap<>();
            categories.put(context, map);
        }
        map.put(category, curve);
    }
}
