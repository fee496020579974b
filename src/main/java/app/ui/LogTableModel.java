/*
 * Keeps two parallel lists, one LevelColor and one text builder per row, which always grow and
 * clear together, plus a flag telling whether the last row still takes text. addEntry splits
 * logged text at line breaks and appends to the open row while the level stays the same. It starts
 * new rows as needed, and clear empties everything. Both notify the table once per call, and the
 * table reads rows through getValueAt, the level column as a Color.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the message log window: the level of each message, as a colour, and its text. Text logged in
 * pieces is gathered into one row until its line ends.
 */
class LogTableModel extends AbstractTableModel {
    final int COLUMN_LEVEL = 0;
    final int COLUMN_MESSAGE = 1;

    private final List<LevelColor> levels = new ArrayList<>();
    private final List<StringBuilder> texts = new ArrayList<>();
    /**
     * True only while the last row exists and its line has not ended, so levels.get(last) below is
     * not reached on an empty list.
     */
    private boolean open;

    /** Adds logged text; a line break ends the current row. */
    void addEntry(LogLevel level, String message) {
        if (message == null) {
            return;
        }
        int start = 0;
        // Uses <= so the text after the final line break, even when empty, is visited once.
        while (start <= message.length()) {
            int end = message.indexOf('\n', start);
            String piece = message.substring(start, end < 0 ? message.length() : end);
            // An empty piece makes a row only as a whole blank line: addEntry(INFO, "\n") with no
            // open row adds one empty row, while on an open row it just ends that row.
            if (!piece.isEmpty() || end >= 0 && !open) {
                int last = levels.size() - 1;
                // A change of level starts a new row even mid-line: INFO "ab" followed by WARNING
                // "c" gives two rows.
                if (!open || levels.get(last).level != level) {
                    levels.add(LevelColor.of(level));
                    texts.add(new StringBuilder());
                    open = true;
                }
                texts.get(texts.size() - 1).append(piece);
            }
            if (end < 0) {
                break;
            }
            // Every line break closes the row: adding "a" and then "b\nc" at one level gives the
            // rows "ab" and "c", with "c" still open.
            open = false;
            start = end + 1;
        }
        fireTableDataChanged();
    }

    void clear() {
        levels.clear();
        texts.clear();
        open = false;
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return levels.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == COLUMN_LEVEL ? Color.class : String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Any column other than COLUMN_LEVEL is treated as the message column.
        return column == COLUMN_LEVEL ? levels.get(row) : texts.get(row).toString();
    }

    /** The colour of a level; errors sort above warnings, warnings above information. */
    private static final class LevelColor extends Color implements Comparable<LevelColor> {
        /**
         * One shared instance per level, so identity equality in equals matches equality of
         * levels.
         */
        private static final LevelColor ERROR = new LevelColor(LogLevel.ERROR, Palette.lightRed);
        private static final LevelColor WARNING = new LevelColor(LogLevel.WARNING, Color.ORANGE);
        private static final LevelColor INFO = new LevelColor(LogLevel.INFO, Palette.lightBlue);

        final LogLevel level;

        private LevelColor(LogLevel level, Color color) {
            // Color(int) keeps only the RGB bits, so each level colour is fully opaque.
            super(color.getRGB());
            this.level = level;
        }

        static LevelColor of(LogLevel level) {
            switch (level) {
                case ERROR:
                    return ERROR;
                case WARNING:
                    return WARNING;
                // Any level other than ERROR and WARNING maps to INFO.
                default:
                    return INFO;
            }
        }

        @Override
        public int compareTo(LevelColor other) {
            // The operands are reversed: ERROR, declared first, compares greater than INFO, so an
            // ascending sort lists information first and errors last.
            return other.level.compareTo(level);
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }

        @Override
        public int hashCode() {
            return level.hashCode();
        }
    }
}
