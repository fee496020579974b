/*
 * Renders table cells as opaque, centered labels whose text and colours depend on the type of the
 * value. It first sets the row colour and selection background. It then asks the table model,
 * according to which of four model types it is, for an evaluator, the row object and a scope.
 * Inclusion and RatingLevel values show their labels directly, while CreditRating values, whether
 * given or computed by the evaluator from an Item2 row, go through applyCellStyle and
 * setDisplayText. Message strings for logging, bracketing and property filtering are built once in
 * a static initializer. Validation, repaint and most property-change notifications are suppressed,
 * as is usual for a Swing label used only to paint cells.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for Inclusion, CreditRating and RatingLevel values and for
 * ratings computed from the row object of the table model.
 */
public class ObjectTableCellRenderer2 extends JLabel implements TableCellRenderer {
    /**
     * Background for tier 0 and tier 3 cells when highlight is false; the rendering method
     * declares a local of the same name, taken from Messages2.rowColors, which is a different
     * value.
     */
    private static final Color defaultBackground = new Color(240, 240, 240);
    /**
     * Filled by the static initializer: index 0 formats the class-cast warning, 1 names the only
     * forwarded property, 2 is the error dialog text and 3 is the format that brackets cell text.
     */
    private static final String[] messages;

    static {
        // Two packed sources, each holding length-prefixed segments.
        String[] decoded = new String[4];
        // count is the next free slot in decoded; the loop walks up to two packed sources, each a
        // run of segments.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment only; each later length is read from the character that
        // follows the previous segment.
        int segmentLength = 26;
        // Starts at -1 so the increment at the top of the loop lands on index 0 the first time,
        // and later steps past the length character that position points at.
        int position = -1;
        int seed = 108;
        boolean lastPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles through seven values by index within the segment, and each
                // character is XORed with seed ^ key.
                switch (i % 7) {
                    case 0: {
                        key = 88;
                        break;
                    }
                    case 1: {
                        key = 69;
                        break;
                    }
                    case 2: {
                        key = 81;
                        break;
                    }
                    case 3: {
                        key = 69;
                        break;
                    }
                    case 4: {
                        key = 12;
                        break;
                    }
                    case 5: {
                        key = 42;
                        break;
                    }
                    default: {
                        key = 126;
                        break;
                    }
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
            }
            // count advances once per segment, so the two sources together must hold at most four
            // segments or the write past decoded's end throws.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // Another segment follows in this source, and its length is the character at position.
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the second source the loop ends; after the first it switches to the second
            // source with its own first length and seed, and resets position to -1.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 22;
            position = -1;
            seed = 96;
        }
        messages = decoded;
    }

    /**
     * Set only by the package-private constructor and read only for tier 2 ratings in
     * applyCellStyle.
     */
    private boolean flipped = false;

    /**
     * @param flipped when set, tier 2 ratings are shown on a pink background instead of an empty cell
     */
    ObjectTableCellRenderer2(boolean flipped) {
        this.flipped = flipped;
        // Opaque is needed for a JLabel to paint the background that each call sets.
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    /**
     * Leaves flipped false, so tier 2 ratings show as empty cells.
     */
    public ObjectTableCellRenderer2() {
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    /**
     * The one label is reused for every cell, so background and text are reset before anything
     * else. For example, a selected cell in row 3 first gets rowColors[1] (3 & 1) and then the
     * selection background. Null values give a blank cell and Strings are shown as they are, both
     * before the model is consulted.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Filled from the model below; all three stay null for a model of any other type.
        Row evaluator = null;
        Person scope = null;
        Object dataItem = null;
        Color defaultBackground = Messages2.rowColors[row & 1];
        setBackground(defaultBackground);
        if (isSelected) setBackground(table.getSelectionBackground());

        // Cleared so text from the previously rendered cell does not carry over.
        setText("");
        if (value == null) {
            return this;
        }

        if (value instanceof String) {
            setText((String) value);
            return this;
        }
        // The model is queried by model index, which differs from the view index once columns are
        // moved.
        column = table.convertColumnIndexToModel(column);

        // Each model type supplies evaluator, row object and scope through its own accessors; the
        // DynamicColumnTreeModel branch leaves scope null.
        if (table.getModel() instanceof DynamicColumnTreeModel) {
            evaluator = ((DynamicColumnTreeModel) table.getModel()).getRenderer(column);
            dataItem = ((DynamicColumnTreeModel) table.getModel()).getRowUserObject(row);
            scope = null;
        } else if (table.getModel() instanceof StyledTableModel) {
            evaluator = ((StyledTableModel) table.getModel()).getRowEvaluator();
            dataItem = ((StyledTableModel) table.getModel()).getRowObject(row);
            scope = ((StyledTableModel) table.getModel()).getPersonAt(column);
        } else if (table.getModel() instanceof TreeTableModel) {
            evaluator = ((TreeTableModel) table.getModel()).getColumnHandler(column);
            dataItem = ((TreeTableModel) table.getModel()).getRowObject(row);
            scope = ((TreeTableModel) table.getModel()).getSettings();
        } else if (table.getModel() instanceof ListTableModel) {
            evaluator = ((ListTableModel) table.getModel()).getColumnHandler(row);
            dataItem = ((ListTableModel) table.getModel()).getItems();
            scope = ((ListTableModel) table.getModel()).getScope(column);
        }

        if (value instanceof Inclusion) {
            Inclusion disposition = (Inclusion) value;
            // YES shows as an empty cell; any other inclusion shows its label on the row
            // background.
            if (disposition == Inclusion.YES) setText(""); else setText(disposition.getLabel());

            if (isSelected) setBackground(table.getSelectionBackground());

            return this;
        }

        if (value instanceof CreditRating) {
            CreditRating rank = (CreditRating) value;
            boolean highlight = true;
            applyCellStyle(evaluator, scope, dataItem, highlight, rank);

            // Reapplied because applyCellStyle may have painted yellow, pink or the default
            // background over the selection colour.
            if (isSelected) setBackground(table.getSelectionBackground());

            return this;
        } else if (value instanceof RatingLevel) {
            setText(((RatingLevel) value).getLabel());
            return this;
        }

        // For any other value the rating is computed from the row object; ANY_RATING is used when
        // the row is not an Item2 or the evaluator returns null.
        boolean highlight = true;
        CreditRating rank = null;
        try {
            if (dataItem instanceof Item2) {
                rank = evaluator.getValue((Item2) dataItem, scope);
                highlight = true;
            }
            if (rank == null) rank = CreditRating.ANY_RATING;
            applyCellStyle(evaluator, scope, dataItem, highlight, rank);

        } catch (ClassCastException e) {
            // A ClassCastException is only logged, while any other failure opens an error dialog;
            // either way the cell keeps the text cleared above.
            MessageLog.logLine(LogLevel.WARNING, Messages2.format(messages[0], e));
        } catch (Exception e) {
            Dialogs.showError(messages[2], e);
        }
        if (isSelected) setBackground(table.getSelectionBackground());


        return this;
    }

    /**
     * Colours the cell and sets its text according to the tier of the rating. A selected
     * item in a scope without flags is shown greyed out instead.
     */
    private void applyCellStyle(BaseEvaluator evaluator, Person scope,
                                Object dataItem, boolean highlight, CreditRating rank) {
        // Decides whether setDisplayText wraps the text in the messages[3] format.
        boolean bracketed = false;
        if (dataItem instanceof Item2) {
            // State 0 leaves the cell unbracketed, 1 counts as selected, and any other value
            // brackets the text.
            int state = evaluator.getKey().selectionState((Item2) dataItem, scope);
            if (state != 0) {
                boolean selected = state == 1;
                bracketed = !selected;
                // scope is read only when the state is nonzero; a selected item in a scope without
                // flags stops here with grey NS text and skips the tier switch.
                if (!scope.hasFlags()) {
                    if (selected) {
                        setForeground(Color.GRAY);
                        setText(RatingLevel.NS.getLabel());
                        return;
                    }
                }
            }
        }

        // A tier outside 0 to 3 matches no case, so the text stays as the caller cleared it and
        // the foreground stays from the previous cell.
        switch (rank.getTier()) {
            case 0: {
                setForeground(Color.BLACK);
                // With highlight set, the row or selection background chosen by the caller is
                // kept.
                if (!highlight) setBackground(defaultBackground);
                setDisplayText(rank.describe(), bracketed);
                break;
            }
            case 1: {
                setForeground(Color.BLACK);
                setBackground(Color.YELLOW);
                setDisplayText(rank.describe(), bracketed);
                break;
            }
            case 2: {
                if (flipped) {
                    setForeground(Color.BLACK);
                    setBackground(Color.PINK);
                    setDisplayText(rank.describe(), bracketed);
                } else {
                    // Without flipped, a tier 2 cell is blank unless bracketed, in which case the
                    // format is applied to an empty string.
                    setDisplayText("", bracketed);
                }
                break;
            }
            case 3: {
                setForeground(Color.RED);
                if (!highlight) setBackground(defaultBackground);
                setDisplayText(rank.describe(), bracketed);
                break;
            }
        }
    }

    /**
     * Sets the label text, wrapped in the messages[3] format when highlight is set.
     */
    private void setDisplayText(String text, boolean highlight) {
        if (highlight) {
            setText(Messages2.format(messages[3], text));
        } else setText(text);
    }

    /**
     * Intentionally left empty.
     */
    @Override
    public void invalidate() {
    }

    /**
     * Validation and repaint requests do nothing, because the label is painted only when the table
     * stamps it into a cell.
     */
    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    public void repaint() {
    }

    /**
     * Forwards only changes of the property named by messages[1].
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue,
                                      Object newValue) {
        if (propertyName.equals(messages[1])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Intentionally left empty.
     */
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }
}
