/*
 * Supplies one cell's value, and the axis of values it may take, for a page context in one of two
 * modes set by the session's isMode1 flag. The constructor builds the ValueAxis once: in mode 1 it
 * holds eleven ColorGrade short labels at positions 0 to 10, otherwise one tick per value from the
 * session's parser. getValue reads person, node and category from the context, then dispatch sends
 * the query to the spell index when Edition.isPlus holds and to the search index otherwise. Each
 * index is fetched from the session on first use and cached in a field. Null lookup results are
 * replaced by ColorGrade.BLANK or Value.EMPTY.
 */
package app.ui;

import java.util.List;

class LocalSource extends CellFormatter {
    private final ValueAxis options;
    private Config2 session;
    private ValueResolver store;

    public LocalSource(PageContext context) {
        super(context);
        // The flag is read once; when it is off, each tick loop below stops after its first tick,
        // so the axis ends up with a single entry.
        boolean enabled = PageContext.flagEnabled();
        Session session = context.getSession();
        if (session.isMode1()) {
            // The mode 1 axis takes its title from strings[2] and passes false, where the
            // parser-based axis below passes true.
            this.options = new ValueAxis(Messages2.get(strings[2]), false);
            for (int i = 0; i < 11; i++) {
                try {
                    // Tick i sits at position i, so shortLabelAt(4) is placed at 4.0.
                    this.options.addTick(ColorGrade.shortLabelAt(i), i);
                } catch (IllegalArgumentException e) {
                    throw rethrow(e);
                }
                if (!enabled) {
                    return;
                }
            }
            // Returning here skips the parser-based axis; options is final and has already been
            // assigned on this path.
            return;
        }

        this.options = new ValueAxis(Messages2.get(strings[0]), true);
        Factory parser = session.getParser();
        // count() is evaluated on every pass, and a parser with zero values leaves the axis with
        // no ticks.
        for (int i = 0; i < parser.count(); i++) {
            Value v = parser.valueAt(i);
            // The value's text is the label and its double is the position.
            this.options.addTick(v.toString(), v.doubleValue());
            if (!enabled) {
                break;
            }
        }
    }

    @Override
    boolean isVisible() {
        return true;
    }

    @Override
    ValueAxis getSection() {
        return this.options;
    }

    @Override
    Object getValue() {
        // Person.UNKNOWN is turned into null, so the lookups treat it the same as having no
        // person.
        Person person = this.resolvePerson();
        if (person == Person.UNKNOWN) {
            person = null;
        }

        Category3 category = this.getCategory();
        ProjectNode node = this.getNode();

        try {
            // Only a missing node is rejected; a null person or category is passed on to the
            // lookups.
            if (node == null) {
                throw new IllegalArgumentException(Messages2.get(strings[1]));
            } else {
                return this.dispatch(person, node, category);
            }
        } catch (IllegalArgumentException e) {
            throw rethrow(e);
        }
    }

    private Object dispatch(Person person, ProjectNode node, Category3 category) {
        try {
            // The edition is checked on every call rather than once, so the backend choice follows
            // the current edition.
            if (Edition.isPlus()) {
                return this.executeAsync(person, node, category);
            }
        } catch (IllegalArgumentException e) {
            throw rethrow(e);
        }

        return this.executeSync(person, node, category);
    }

    private Object executeSync(Person person, ProjectNode node, Category3 category) {
        try {
            // Once this field is set, it is reused and the session is not asked again.
            if (this.session == null) {
                this.session = this.context.getSession().getSearchIndex();
            }
        } catch (IllegalArgumentException e) {
            throw rethrow(e);
        }

        // Only the search-index path uses the resource key; the spell-index path queries by
        // person, node and category alone.
        ResourceKey key = this.getKey();
        // The mode is read again from the session here, separately from the check the constructor
        // made.
        if (this.context.getSession().isMode1()) {
            Grade g = this.session.sumResults(person, node, category, key);

            try {
                // A null grade becomes ColorGrade.BLANK.
                return g == null ? ColorGrade.BLANK : g;
            } catch (IllegalArgumentException e) {
                throw rethrow(e);
            }
        } else {
            Value v = this.session.sumCost(person, node, category, key);

            try {
                // A null sum becomes Value.EMPTY.
                return v == null ? Value.EMPTY : v;
            } catch (IllegalArgumentException e) {
                throw rethrow(e);
            }
        }
    }

    private Object executeAsync(Person person, ProjectNode node, Category3 category) {
        try {
            // The index is fetched lazily in the same way as the search index and kept for later
            // calls.
            if (this.store == null) {
                this.store = this.context.getSession().getSpellIndex();
            }
        } catch (IllegalArgumentException e) {
            throw rethrow(e);
        }

        if (this.context.getSession().isMode1()) {
            Grade grade = this.store.gradeFor(person, node, category);

            try {
                // As on the sync path, a null grade is shown as BLANK and a null value as EMPTY.
                return grade == null ? ColorGrade.BLANK : grade;
            } catch (IllegalArgumentException e) {
                throw rethrow(e);
            }
        } else {
            Value val = this.store.valueFor(person, node, category);

            try {
                return val == null ? Value.EMPTY : val;
            } catch (IllegalArgumentException e) {
                throw rethrow(e);
            }
        }
    }

    private ProjectNode getNode() {
        return this.context.getNode();
    }

    private Category3 getCategory() {
        return this.context.getCategory();
    }

    private ResourceKey getKey() {
        return this.context.getKey();
    }

    /**
     * If the context has no person, the last entry of the session's profile list is used; an empty
     * list makes get(-1) throw IndexOutOfBoundsException.
     */
    private Person resolvePerson() {
        Person result = this.context.getPerson();
        if (result == null) {
            List profiles = this.context.getSession().getProfiles().asList();
            result = (Person)profiles.get(profiles.size() - 1);
        }

        return result;
    }

    /**
     * Returns the argument unchanged, so each throw rethrow(e) throws the original exception with
     * its stack trace intact.
     */
    private static IllegalArgumentException rethrow(IllegalArgumentException e) {
        return e;
    }

    /**
     * Filled once by the static block below; entries 0 to 2 supply the two axis titles and the
     * missing-node message.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int size = 4;
        int start = -1;

        // Data is read as length-prefixed chunks: after each chunk, the character at start gives
        // the length of the next. Each character is XORed with 103 combined with a mask chosen by
        // its position mod 7.
        while (dataLength > 0) {
            ++start;
            char[] chunk = data.substring(start, start + size).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chunk[pos] ^= (103 ^ mask);
                pos++;
            } while (pos < chunk.length);

            decoded[count++] = new String(chunk).intern();
            start += size;
            if (start >= dataLength) {
                break;
            }
            size = data.charAt(start);
        }
        strings = decoded;
    }
}
