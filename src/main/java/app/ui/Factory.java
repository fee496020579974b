package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's value scale: one value per level of the installed labels, spaced geometrically
 * from the scale's base to its limit; reads values from elements and from text.
 */
public class Factory {
    private final Session session;
    private final List<Value> values = new ArrayList<>();

    public Factory(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /** Builds the scale again from the labels now installed. */
    public void prepare() {
        values.clear();
        int n = Labels.count();
        double base = Labels.getScaleBase();
        double ratio = n > 1 ? Math.pow(Labels.getScaleLimit() / base, 1.0 / (n - 1)) : 1.0;
        double amount = base;
        for (int i = 0; i < n; i++) {
            values.add(new Value(i, amount));
            amount *= ratio;
        }
    }

    private List<Value> values() {
        if (values.isEmpty()) {
            prepare();
        }
        return values;
    }

    public int count() {
        return values().size();
    }

    public int size() {
        return count();
    }

    public Value valueAt(int index) {
        return values().get(index);
    }

    public Value get(int index) {
        return valueAt(index);
    }

    /** The amount of a level; 0 for no level. */
    public double getWeight(int level) {
        List<Value> all = values();
        if (level < 0 || all.isEmpty()) {
            return 0.0;
        }
        return all.get(Math.min(level, all.size() - 1)).getAmount();
    }

    public double weightOf(int level) {
        return getWeight(level);
    }

    /** The lowest amount of a level, the amount of the level itself. */
    public double getFloor(int level) {
        if (values().isEmpty()) {
            throw new IllegalStateException();
        }
        return getWeight(Math.max(level, 0));
    }

    public Value readValue(Node node) {
        return Value.create(session, node);
    }

    public Value parse(Node node) {
        return readValue(node);
    }

    /** Reads "[amount]" or a level name of the scale. */
    public Value parse(String text) {
        if (text == null) {
            return Value.EMPTY;
        }
        String s = text.trim();
        if (s.startsWith("[") && s.endsWith("]")) {
            s = s.substring(1, s.length() - 1).trim();
        }
        if (s.isEmpty()) {
            return Value.EMPTY;
        }
        try {
            return Value.of(session, Double.parseDouble(s));
        } catch (NumberFormatException e) {
            List<Label> labels = Labels.all();
            for (int i = 0; i < labels.size(); i++) {
                if (s.equals(labels.get(i).getName()) || s.equals(labels.get(i).getKey())) {
                    return i < count() ? valueAt(i) : Value.fromLevel(session, i);
                }
            }
            return Value.EMPTY;
        }
    }
}
