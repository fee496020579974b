package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Numbers distinct texts (for instance footnotes) from 1 in the order they
 * are first added; adding a text again gives its existing number.
 */
public class IdTable {

    private final List<String> texts = new ArrayList<>();
    private final Map<String, Integer> numbers = new HashMap<>();

    public int add(String text) {
        Integer n = numbers.get(text);
        if (n == null) {
            texts.add(text);
            n = texts.size();
            numbers.put(text, n);
        }
        return n;
    }

    public int indexOf(String text) {
        return add(text);
    }

    public String get(int number) {
        return texts.get(number - 1);
    }

    public String getLabel(int number) {
        return get(number);
    }

    public int size() {
        return texts.size();
    }
}
