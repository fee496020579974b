/*
 * A panel with a two-column table that shows each listed catalogue item's display name and, under
 * the profile's first name, that profile's rating of it on the chosen scale. refresh rebuilds the
 * item list from the default registry, keeping the items no deeper than the depth that the rules
 * accept. setMode changes the depth and refreshes, while setLevel only repaints. The list starts
 * empty, so no rows show until refresh or setMode is called.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** One profile's page of a key source: its catalogue items down to a depth, with the profile's rating of each. */
class ProfilePage extends JPanel {
    private final Person scope;
    private final Row rules;
    private final List<Item2> shown = new ArrayList<>();
    private final Model model = new Model();
    private ComplianceLevel level = ComplianceLevel.MATURITY;
    private int depth;

    ProfilePage(Session context, Group format, Person scope, int depth, JFrame frame, Row rules) {
        super(new BorderLayout());
        this.scope = scope;
        // When no rules are given, a rule row is built for the format over the default registry.
        this.rules = rules != null ? rules : new Row(format, StoreFacade.getDefaultRegistry());
        this.depth = depth;
        JTable table = new JTable(model);
        table.setRowHeight(LookAndFeelConfig.getScaledHeight());
        table.setGridColor(Color.LIGHT_GRAY);
        table.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** The scale the ratings are shown on. */
    void setLevel(ComplianceLevel level) {
        // A null scale resets to MATURITY, so the formatter is never handed a null level.
        this.level = level == null ? ComplianceLevel.MATURITY : level;
        model.fireTableDataChanged();
    }

    /** Shows the items down to the given depth of the catalogue. */
    void setMode(int depth) {
        this.depth = depth;
        refresh();
    }

    void refresh() {
        shown.clear();
        for (Item2 item : StoreFacade.getDefaultRegistry().getItems()) {
            // The depth limit is inclusive: with depth 2, an item at depth 2 is shown and one at
            // depth 3 is not.
            if (item.getDepth() <= depth && rules.accepts(item)) {
                shown.add(item);
            }
        }
        model.fireTableDataChanged();
    }

    private final class Model extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return shown.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "" : scope.getFirstName();
        }

        @Override
        public Object getValueAt(int row, int column) {
            Item2 item = shown.get(row);
            if (column == 0) {
                return item.getDisplayName();
            }
            // An item the profile has not rated shows as an empty cell.
            CreditRating rating = rules.getValue(item, scope);
            return rating == null ? null : CreditRating.formatByDisplay(level, rating);
        }
    }
}
