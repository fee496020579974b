/*
 * Immutable level value clamped to the range 0 to 1; equality and hashing go by the float value.
 */
package app.ui;

/** The degradation level a threat causes on an asset, from 0 (none) to 1 (total). */
public final class Level {
    public static final Level NONE = new Level(0.0f);

    private final float value;

    private Level(float value) {
        this.value = value;
    }

    public static Level of(float value) {
        // The negated test sends zero, negatives and NaN to NONE. For example, 1.7 becomes 1.0 and
        // 0.4 stays 0.4.
        if (!(value > 0.0f)) {
            return NONE;
        }
        return new Level(Math.min(value, 1.0f));
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Level && ((Level) o).value == value;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return Float.toString(value);
    }
}
