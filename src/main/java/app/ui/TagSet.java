package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** A set of names kept in the order they were first added. */
public class TagSet {
    private final Set<String> names = new LinkedHashSet<>();

    public void add(String name) {
        names.add(name);
    }

    public Collection<String> values() {
        return Collections.unmodifiableSet(names);
    }
}
