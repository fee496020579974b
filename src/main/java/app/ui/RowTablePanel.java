package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The positions of a result as table rows that can be checked, one at a time or as a range. */
class RowTablePanel extends JPanel {

	private final ResultTableModel model;
	private final JTable table;

	RowTablePanel(Session session, PositionFilter source) {
		super(new BorderLayout());
		model = new ResultTableModel(session, source);
		table = new JTable(model);
		table.setRowHeight(LookAndFeelConfig.getScaledHeight());
		table.setGridColor(Color.LIGHT_GRAY);
		table.getTableHeader().setReorderingAllowed(false);
		table.addMouseListener(new RowSelectionHandler(this, null));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	static JTable getTable(RowTablePanel panel) {
		return panel.table;
	}

	static ResultTableModel getTableModel(RowTablePanel panel) {
		return panel.model;
	}
}
