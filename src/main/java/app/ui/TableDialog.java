/*
 * Shows a Swing window with a table backed by an ItemTableModel, which is built from the session's
 * config with readOnly fixed to true. Model change events set a closed flag through
 * TableChangeListener. The frame's close control is left to TableWindowListener. The toolbar holds
 * an OK button and one extra button. Closing notifies the IndexCallback with 0 and pops the frame
 * from WindowNavigator, which pairs with the push at the end of the constructor.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.JTableHeader;

public class TableDialog {

	/**
	 * Always true; it is passed to the model when the model is created.
	 */
	private final boolean readOnly = true;
	private final JFrame frame;
	private final Session session;
	private final IndexCallback listener;
	private final JTable table;
	private final ItemTableModel model;
	/**
	 * Written only by setClosed, which TableChangeListener calls on each model event.
	 */
	@SuppressWarnings("unused")
	private boolean closed = false;
	private String title;

	public TableDialog(Session session_, IndexCallback listener_, String title_,
			GraphicsConfiguration gc) {
		session = session_;
		listener = listener_;
		title = Dialogs.formatWithSuffix(title_,
				Messages2.translate(strings[3]));
		frame = Messages2.createFrame(title, gc);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		WindowListener wl = new TableWindowListener(this);
		frame.addWindowListener(wl);
		Container cp = frame.getContentPane();
		// The model gets the same readOnly flag, so the table is created in read-only mode.
		model = new ItemTableModel(session.getConfig(), readOnly);
		table = new JTable(model);
		// The row height comes from LookAndFeelConfig so rows follow the configured scaling.
		int scaledHeight = LookAndFeelConfig.getScaledHeight();
		table.setRowHeight(scaledHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		table.getColumnModel();
		table.getModel().addTableModelListener(
				new TableChangeListener(this, table));
		JTableHeader th = table.getTableHeader();
		// Columns cannot be dragged, so the header keeps the model's column order.
		th.setReorderingAllowed(false);
		JScrollPane sp = new JScrollPane(table);
		// The scroll pane asks for 20% more room than the table's own preferred size.
		sp.setPreferredSize(preferredSize(table));
		cp.add(sp, strings[1]);
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(Box.createHorizontalGlue());
		tb.add(new OkButton(this));
		tb.add(ButtonFactory.createButton(strings[0]));
		cp.add(tb, strings[2]);
		frame.pack();
		WindowHelper.centerWindow(frame);
		WindowNavigator.push(session, frame);
	}

	/**
	 * Multiplies before dividing so integer division drops only the final fraction. Example: a
	 * 500x333 table gives 600x399, since 333*120/100 = 39960/100 = 399.
	 */
	private Dimension preferredSize(JTable table_) {
		Dimension ps = table_.getPreferredSize();
		return new Dimension(ps.width * 120 / 100, ps.height * 120 / 100);
	}

	private void stopAndClose() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		finish();
	}

	private void close() {
		finish();
	}

	/**
	 * Shared by every close path: the listener, if present, gets 0, then the frame is popped for
	 * this session.
	 */
	private void finish() {
		if (listener != null) {
			listener.onIndex(0);
		}
		WindowNavigator.pop(session);
	}

	private boolean isModified() {
		if (readOnly) {
			return false;
		}
		return false;
	}

	/**
	 * Called from TableChangeListener on every table model change.
	 */
	void setClosed(boolean b) {
		closed = b;
	}

	static void closeOf(TableDialog dialog) {
		dialog.close();
	}

	/**
	 * Built once by the static block below with the same segment and mask scheme as ProfileEditor,
	 * but with its own keys and masks; title, layout positions and button text are taken from it
	 * by index.
	 */
	private static final String[] strings;
	static {
		// segments of the blob are unmasked with a key and a per-position mask;
		// the length of each following segment is read from the blob itself
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 21;
		int pos = -1;
		int key = 10;
		boolean secondBlob = false;
		while (blobLength > 0) {
			pos++;
			char[] cs = blob.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 88;
					break;
				case 3:
					mask = 13;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 93;
					break;
				default:
					mask = 65;
					break;
				}
				cs[i] = (char) (cs[i] ^ (key ^ mask));
				i++;
			} while (i < cs.length);
			decoded[count++] = new String(cs).intern();
			pos += segmentLength;
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
			} else if (secondBlob) {
				break;
			} else {
				blob = "";
				blobLength = blob.length();
				segmentLength = 5;
				pos = -1;
				key = 76;
				secondBlob = true;
			}
		}
		strings = decoded;
	}

}
