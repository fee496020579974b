/*
 * Fills a read-only table of two columns with one row per map entry, in the map's iteration order.
 * Each row holds the group and the text that its evaluator's describe returns for project, or
 * empty text when the evaluator is null. The table sits in a scroll pane that fills the panel,
 * with scaled row height and columns that cannot be reordered.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The content of an entry's dialog: for each group shown, what its evaluator makes of the entry. */
class DialogContent extends JPanel {

	private final JTable table;

	DialogContent(Session state, Map<Group, RuleEvaluator> evaluators, ColumnNames project) {
		super(new BorderLayout());
		DefaultTableModel model = new DefaultTableModel(new Object[] { Messages2.get(""), Messages2.get("") }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// No cell ever accepts an edit, so the table only displays the rows.
				return false;
			}
		};
		for (Map.Entry<Group, RuleEvaluator> entry : evaluators.entrySet()) {
			RuleEvaluator evaluator = entry.getValue();
			model.addRow(new Object[] { entry.getKey(), evaluator == null ? "" : evaluator.describe(project) });
		}
		table = new JTable(model);
		table.setRowHeight(LookAndFeelConfig.getScaledHeight());
		table.setGridColor(Color.LIGHT_GRAY);
		table.getTableHeader().setReorderingAllowed(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
