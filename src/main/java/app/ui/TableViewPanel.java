/*
 * Builds a panel that shows a JTable over a ListTableModel built from the session, the object map
 * and the handler, inside a scroll pane. The constructor sets row height, grid colour,
 * single-interval cell selection, fixed column order and default renderers, and installs a mouse
 * listener. It adds key bindings only when the session is writable and hides the key column in
 * unpaid editions. Static accessors give other classes in the package the stored state, table,
 * model, handler and read-only flag.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

class TableViewPanel extends JPanel {

	private final Session state;
	private final Item2 handler;
	private final JTable table;
	private final ListTableModel tableModel;
	private final boolean readOnly;

	private static final String layoutConstraint = decode("", 21);

	// the string is stored XOR-masked
	private static String decode(String packed, int key) {
		int[] mask = { 42, 116, 6, 79, 93, 85, 94 };
		char[] chars = packed.toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			// Each character is XORed with the key combined with a seven-entry mask chosen by
			// position, so index 7 reuses mask[0].
			chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	TableViewPanel(Session state, Map<Group, Row> objects, Item2 handler) {
		super(new BorderLayout());

		this.state = state;
		this.handler = handler;
		// The flag is fixed here, so later changes to the session do not add or remove the
		// bindings installed below.
		readOnly = !Session.isSafe(state);

		tableModel = new ListTableModel(state, objects, handler);
		table = new JTable(tableModel);
		table.setRowHeight(LookAndFeelConfig.getScaledHeight());
		table.setGridColor(Color.LIGHT_GRAY);
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		table.addMouseListener(new TableMouseListener(this, null));
		table.getTableHeader().setReorderingAllowed(false);

		// Bindings are installed only for writable sessions; a read-only panel gets the mouse
		// listener alone.
		if (!readOnly) {
			TableBindings.bind(table, new TableColumnListener(this));
		}

		table.setDefaultRenderer(String.class, new ItemTypeRenderer(0));
		table.setDefaultRenderer(TagSet2.class, new ItemTypeRenderer(0));
		table.setDefaultRenderer(Inclusion.class, new ItemTypeRenderer(0));

		table.setDefaultRenderer(CreditRating.class, new ObjectTableCellRenderer2(true));

		if (!Edition.isPaid()) {
			TableColumnUtil.removeColumnAtModelIndex(table, tableModel.keyColumn);
		}

		add(new JScrollPane(table), layoutConstraint);
	}

	static Session getState(TableViewPanel x) {
		return x.state;
	}

	static JTable getTable(TableViewPanel x) {
		return x.table;
	}

	static ListTableModel getTableModel(TableViewPanel x) {
		return x.tableModel;
	}

	static boolean isReadOnly(TableViewPanel x) {
		return x.readOnly;
	}

	static Item2 getHandler(TableViewPanel x) {
		return x.handler;
	}
}
