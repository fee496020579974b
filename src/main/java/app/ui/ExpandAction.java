/*
 * Gets its tree in one of three ways: passed in together with a table drawn over it, or read from
 * a browser frame or device window each time the action runs. With a table, the tree paths for the
 * selected table rows are expanded and the table model is refreshed. Otherwise each selected path
 * and its children are expanded. Exceptions are logged, not passed on.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Expands the selected branches of a tree (or of the tree behind a tree table) by one level.
 */
public class ExpandAction extends AbstractAction
{
	private final JTree tree;
	private final JTable table;
	private final BrowserFrame browser;
	private final DeviceWindow device;

	public ExpandAction(JTree tree, JTable table)
	{
		this.tree = tree;
		this.table = table;
		this.browser = null;
		this.device = null;
	}

	ExpandAction(BrowserFrame owner)
	{
		this.tree = null;
		this.table = null;
		this.browser = owner;
		this.device = null;
	}

	ExpandAction(DeviceWindow owner)
	{
		this.tree = null;
		this.table = null;
		this.browser = null;
		this.device = owner;
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			if(table != null)
			{
				expandSelectedRows();
				return;
			}
			JTree target = tree;
			if(browser != null) target = BrowserFrame.getTree(browser);
			if(device != null) target = DeviceWindow.getTree(device);
			expandSelectedPaths(target);
		}
		catch(Exception ex)
		{
			Log.error(ex);
		}
	}

	private static void expandSelectedPaths(JTree target)
	{
		TreePath[] paths = target.getSelectionPaths();
		if(paths == null)
		{
			// With nothing selected, only the first row is expanded.
			target.expandRow(0);
			return;
		}
		for(TreePath path : paths)
		{
			Object node = path.getLastPathComponent();
			for(int i = 0; i < target.getModel().getChildCount(node); i++)
			{
				// Expanding each child first shows the grandchildren as well. For a leaf child,
				// expandPath has no effect.
				target.expandPath(path.pathByAddingChild(target.getModel().getChild(node, i)));
			}
			target.expandPath(path);
		}
	}

	private void expandSelectedRows()
	{
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0) return;
		// All paths are looked up before any expansion, because expanding a row moves the indices
		// of the rows below it.
		TreePath[] paths = new TreePath[rows.length];
		for(int i = 0; i < rows.length; i++)
		{
			paths[i] = tree.getPathForRow(rows[i]);
		}
		for(TreePath path : paths)
		{
			if(path != null) tree.expandPath(path);
		}
		((AbstractTableModel)table.getModel()).fireTableDataChanged();
	}
}
