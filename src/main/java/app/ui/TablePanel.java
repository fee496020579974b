/*
 * Shows a table whose rows mirror the visible rows of a tree: a root node and one leaf per group.
 * The tree itself renders column 0, so both get the same row height to keep them aligned. The
 * inner model maps a row to its group through the tree path; the root maps to null and stands for
 * the default file. Column 1 holds a file path and column 2 a selection check box, and the static
 * accessors hand panel state to the click listeners.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** The catalogue files bound to the project's groups: a row per group under the default, the file in the second column. */
class TablePanel extends JPanel
{
	static final int SELECT_COLUMN = 2;

	private final Component parentFrame;
	private final boolean readOnly;
	private final boolean locked;
	private final ItemTree2 handler;
	private final JTable table;
	private final Model model;
	private final Set<Group> selection = new HashSet<>();
	private boolean dirty;

	TablePanel(Session session, Component parentFrame, File defaultRef, boolean locked)
	{
		super(new BorderLayout());
		this.parentFrame = parentFrame;
		// readOnly is the negation of Session.isSafe, while locked comes from the caller; only
		// locked is checked by the model when editing.
		this.readOnly = !Session.isSafe(session);
		this.locked = locked;
		// The root carries no group, so getEntryAt returns null for it; group nodes are created
		// without children.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(null);
		List<Group> groups = session.getKeySources();
		for (Group group : groups)
			root.add(new DefaultMutableTreeNode(group, false));
		handler = new ItemTree2(session, root);
		handler.setRootVisible(true);
		handler.expandRow(0);
		model = new Model(defaultRef, groups);
		table = new JTable(model);
		int rowHeight = LookAndFeelConfig.getScaledHeight();
		handler.setRowHeight(rowHeight);
		table.setRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);
		// Column reordering is off, so view positions keep matching the fixed model indexes used
		// here and in the listeners.
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setCellRenderer(handler);
		table.addMouseListener(new TableClickListener(this, null));
		table.getTableHeader().addMouseListener(new HeaderClickListener(this, table.getColumnModel()));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Rows follow the visible rows of the tree; the root row stands for the default file. */
	final class Model extends AbstractTableModel
	{
		private File defaultRef;
		private final Map<Group, File> files = new HashMap<>();

		Model(File defaultRef, List<Group> groups)
		{
			this.defaultRef = defaultRef;
			for (Group group : groups)
				files.put(group, group.getFileRef());
		}

		File getDefaultRef()
		{
			return defaultRef;
		}

		Group getEntryAt(int row)
		{
			TreePath path = handler.getPathForRow(row);
			if (path == null)
				return null;
			Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			// A row whose node holds anything other than a group, the root included, maps to null.
			return value instanceof Group ? (Group) value : null;
		}

		@Override
		public int getRowCount()
		{
			return handler.getRowCount();
		}

		@Override
		public int getColumnCount()
		{
			return 3;
		}

		@Override
		public String getColumnName(int column)
		{
			return "";
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == SELECT_COLUMN ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			// Only the check box of a group row can be edited, and only when the panel is not
			// locked; the default row's box stays fixed.
			return column == SELECT_COLUMN && !locked && getEntryAt(row) != null;
		}

		@Override
		public Object getValueAt(int row, int column)
		{
			Group group = getEntryAt(row);
			if (column == 0)
				return group;
			if (column == SELECT_COLUMN)
				return group != null && selection.contains(group);
			// Column 1 shows the default file on the root row and the group's file on the others;
			// a missing file gives a null cell.
			File file = group == null ? defaultRef : files.get(group);
			return file == null ? null : file.getPath();
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			Group group = getEntryAt(row);
			if (column == SELECT_COLUMN)
			{
				if (group == null)
					return;
				if (Boolean.TRUE.equals(value))
					selection.add(group);
				else
					selection.remove(group);
			}
			else if (column == 1)
			{
				// Column 1 expects a File: on the root row it replaces the default file, and on a
				// group row it replaces the group's file and rebuilds its cache.
				if (group == null)
					defaultRef = (File) value;
				else
				{
					files.put(group, (File) value);
					try
					{
						group.setCache(new ResultCache((File) value));
					}
					catch (IOException e)
					{
						// A failed cache build is only logged; the group's new file stays in the
						// map, so the table still shows it.
						Log.error(e);
					}
				}
			}
		}
	}

	static boolean isLocked(TablePanel panel)
	{
		return panel.locked;
	}

	static boolean isReadOnly(TablePanel panel)
	{
		return panel.readOnly;
	}

	static Set<Group> getSelection(TablePanel panel)
	{
		return panel.selection;
	}

	static Model getModel(TablePanel panel)
	{
		return panel.model;
	}

	static Model getFileRefSource(TablePanel panel)
	{
		return panel.model;
	}

	static JTable getTable(TablePanel panel)
	{
		return panel.table;
	}

	static ItemTree2 getHandler(TablePanel panel)
	{
		return panel.handler;
	}

	static Component getParentFrame(TablePanel panel)
	{
		return panel.parentFrame;
	}

	static void setDirty(TablePanel panel, boolean dirty)
	{
		panel.dirty = dirty;
	}
}
