package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows and columns of a cache table: each row an asset or a cache entry, each column after the
 * header a limit that a row's item reaches or not.
 */
class ColumnSet {
   static final int HEADER = 0;

   private final List<Object> rows = new ArrayList<>();
   private final List<Item3> limits = new ArrayList<>();
   private long timestamp;

   ColumnSet(List<?> rows, List<Item3> limits) {
      this.rows.addAll(rows);
      this.limits.addAll(limits);
      this.timestamp = Clock.now();
   }

   ProjectNode getRowNode(int row) {
      Object o = row >= 0 && row < rows.size() ? rows.get(row) : null;
      return o instanceof ProjectNode ? (ProjectNode) o : null;
   }

   Adjustment getCacheEntry(int row) {
      Object o = row >= 0 && row < rows.size() ? rows.get(row) : null;
      return o instanceof Adjustment ? (Adjustment) o : null;
   }

   /** The limit of a column; the header column has none. */
   Item3 getLimit(int col) {
      return col > HEADER && col <= limits.size() ? limits.get(col - 1) : Item3.ALL;
   }

   long getTimestamp() {
      return timestamp;
   }
}
