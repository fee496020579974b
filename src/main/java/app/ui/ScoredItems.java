/*
 * Pairs a double weight with a set of ColumnNames, both mutable fields.
 */
package app.ui;

import java.util.Set;

class ScoredItems {

    double       weight; Set<ColumnNames> items;

    ScoredItems(double w, Set<ColumnNames> i) {

        weight = w;
        items = i;

    }

}
