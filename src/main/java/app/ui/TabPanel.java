/*
 * Lists, in a five-column table, the cells a PositionFilter selects for one person, and can write
 * those rows out as tab-separated text. refresh asks the resolver for a filter, applies it for the
 * person and replaces cells before firing a table refresh. The model reads cells and person on
 * every call, so each cell's values are taken for this tab's person.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The positions of a MainWindow5 for one profile, or for all when the profile is null. */
class TabPanel extends JPanel {
	private static final char SEPARATOR = '\t';
	private final LayoutResolver resolver;
	private final Person person;
	private final List<Cell> cells = new ArrayList<>();
	private final Model model = new Model();
	private final JTable table;

	TabPanel(LayoutResolver resolver, Person person) {
		super(new BorderLayout());
		this.resolver = resolver;
		this.person = person;
		this.table = new JTable(this.model);
		this.table.setRowHeight(LookAndFeelConfig.getScaledHeight());
		this.table.setGridColor(Color.LIGHT_GRAY);
		this.table.getTableHeader().setReorderingAllowed(false);
		this.add(new JScrollPane(this.table), BorderLayout.CENTER);
		this.refresh();
	}

	/** Filters the positions again for this tab's profile and shows the result. */
	void refresh() {
		// The resolver is asked for a filter on each refresh.
		PositionFilter filter = this.resolver.resolve();
		filter.applyFilter(this.person);
		this.cells.clear();
		this.cells.addAll(filter.getSelected());
		this.model.fireTableDataChanged();
	}

	Person getSelection() {
		return this.person;
	}

	List<Cell> getItems() {
		// A copy, so changes to the returned list leave the table's rows unchanged.
		return new ArrayList<>(this.cells);
	}

	/** Writes the rows shown, one line each, the columns separated by tabs. */
	void writeTo(PrintWriter writer) {
		StringBuilder line = new StringBuilder();
		for (int row = 0; row < this.model.getRowCount(); row++) {
			line.setLength(0);
			for (int column = 0; column < this.model.getColumnCount(); column++) {
				// A separator comes before every column but the first; a null value leaves its
				// cell empty, so a row with no label reads border, foreground, an empty cell,
				// value, then the last column.
				if (column > 0) {
					line.append(SEPARATOR);
				}
				Object value = this.model.getValueAt(row, column);
				if (value != null) {
					line.append(value);
				}
			}
			writer.println(line);
		}
		writer.flush();
	}

	private final class Model extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return cells.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public String getColumnName(int column) {
			return "";
		}

		@Override
		public Object getValueAt(int row, int column) {
			Cell cell = cells.get(row);
			switch (column) {
				case 0:
					return cell.getBorderStyle();
				case 1:
					return cell.getForeground();
				case 2:
					Scale2 label = cell.getLabelFor(person);
					// A cell with no label for the person shows an empty cell.
					return label == null ? null : label.getValue();
				case 3:
					return cell.getValueFor(person);
				default:
					// The last column depends on the source's mode: the grade's level when isMode1
					// is true, otherwise the margin.
					if (resolver.getSource().isMode1()) {
						Grade grade = cell.getGradeFor(person);
						return grade == null ? null : grade.getLevel();
					}
					return cell.getMarginFor(person);
			}
		}
	}
}
