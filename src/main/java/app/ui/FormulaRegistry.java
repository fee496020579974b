package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rule sets loaded with the catalogues, by the name of the book they apply to.
 */
public class FormulaRegistry {

    private static final Map<String, List<Formula>> byBook = new HashMap<>();

    public static void register(final Formula formula) {
        if (formula == null || formula.getBook() == null) {
            return;
        }
        final String key = formula.getBook().getName();
        List<Formula> list = byBook.get(key);
        if (list == null) {
            list = new ArrayList<>();
            byBook.put(key, list);
        }
        list.add(formula);
    }

    public static List<Formula> getFormulas(final String bookName) {
        return byBook.get(bookName);
    }
}
