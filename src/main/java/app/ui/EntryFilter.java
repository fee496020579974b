package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The alias names of the loaded books (their synonyms), and the steps a book passes once loaded. */
class EntryFilter {
    private static final Map<String, String> aliases = new LinkedHashMap<>();

    static synchronized List<String> aliasNames() {
        return new ArrayList<>(aliases.keySet());
    }

    /** The book name the alias stands for; null when it is no alias. */
    static synchronized String resolveAlias(String alias) {
        return alias == null ? null : aliases.get(alias);
    }

    /** Registers the book's synonyms as aliases of its name. */
    static synchronized void applyRule(Group4 book) {
        for (String synonym : book.getSynonyms()) {
            if (synonym != null && !synonym.isEmpty() && !synonym.equals(book.getName())) {
                aliases.put(synonym, book.getName());
            }
        }
    }

    static void prepare(Group4 book, Preparer preparer) {
        if (!book.getFlatChildren().isEmpty()) {
            preparer.run();
        }
    }
}
