package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * How much of an item's value under one key passes on to another key, in percent. Unless set
 * otherwise a key passes all of its value to itself and none to the others (neutral scaling).
 */
public class Scaling {
    private final Map<ResourceKey, Map<ResourceKey, Integer>> percents = new HashMap<>();

    public int percent(ResourceKey target, ResourceKey key) {
        Map<ResourceKey, Integer> row = percents.get(target);
        Integer value = row == null ? null : row.get(key);
        if (value != null) {
            return value.intValue();
        }
        return target == key ? 100 : 0;
    }

    public void set(ResourceKey target, ResourceKey key, int percent) {
        percents.computeIfAbsent(target, k -> new HashMap<>()).put(key, Integer.valueOf(percent));
    }

    public boolean isNeutral() {
        for (Map.Entry<ResourceKey, Map<ResourceKey, Integer>> row : percents.entrySet()) {
            for (Map.Entry<ResourceKey, Integer> cell : row.getValue().entrySet()) {
                int neutral = row.getKey() == cell.getKey() ? 100 : 0;
                if (cell.getValue().intValue() != neutral) {
                    return false;
                }
            }
        }
        return true;
    }
}
