package app.ui;

import java.util.LinkedHashMap;

/**
 * The contributions one catalogue column makes, by category.
 */
public class ResultTable extends LinkedHashMap<Category3, Contribution> {
}
