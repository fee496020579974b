package app.ui;

import java.util.HashMap;
import java.util.Map;

/** How strongly one asset depends on another, per dimension, as a degree from 0 to 1. */
public class Weight {
    private final Map<ResourceKey, Double> degrees = new HashMap<>();

    Weight() {
    }

    static Weight of(ResourceKey key, double degree) {
        Weight w = new Weight();
        w.set(key, degree);
        return w;
    }

    private void set(ResourceKey key, double degree) {
        if (degree > 0.0) {
            degrees.put(key, Math.min(degree, 1.0));
        } else {
            degrees.remove(key);
        }
    }

    double get(ResourceKey key) {
        Double d = degrees.get(key);
        return d == null ? 0.0 : d;
    }

    /** The percent of the degree under {@code key} that passes to {@code target}: its own key only. */
    public int percent(ResourceKey target, ResourceKey key) {
        return target == key ? (int) Math.round(get(key) * 100) : 0;
    }

    /** Whether every dimension passes in full. */
    public boolean isNeutral() {
        for (Double d : degrees.values()) {
            if (d.doubleValue() != 1.0) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return degrees.isEmpty();
    }

    /** Dependency through a chain: the degrees multiply. */
    public Weight combine(Weight other) {
        Weight result = new Weight();
        for (Map.Entry<ResourceKey, Double> e : degrees.entrySet()) {
            result.set(e.getKey(), e.getValue() * other.get(e.getKey()));
        }
        return result;
    }

    /** Dependency along parallel chains: the stronger one counts. */
    public Weight merge(Weight other) {
        Weight result = new Weight();
        result.degrees.putAll(degrees);
        for (Map.Entry<ResourceKey, Double> e : other.degrees.entrySet()) {
            result.set(e.getKey(), Math.max(get(e.getKey()), e.getValue()));
        }
        return result;
    }

    /** The degree of {@code from} carried over to {@code to}, halved {@code steps} times. */
    public Weight scale(ResourceKey from, ResourceKey to, int steps) {
        Weight result = new Weight();
        result.set(to, get(from) / Math.pow(2, Math.max(0, steps)));
        return result;
    }

    @Override
    public String toString() {
        return degrees.toString();
    }
}
