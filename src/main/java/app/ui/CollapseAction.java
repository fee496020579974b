/*
 * Collapses tree nodes one level above what the user selected, working from the tree's own
 * selection or from selected table rows mapped to tree rows by index. An action built with a
 * DeviceWindow fetches the tree from the window at each run. Exceptions from either pass are
 * logged.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

public class CollapseAction extends AbstractAction
{
	private final JTree tree;
	private final JTable table;
	private final DeviceWindow device;

	public CollapseAction(JTree tree, JTable table)
	{
		this.tree = tree;
		this.table = table;
		this.device = null;
		
		Messages2.setupAction(this, messages[0]);
	}

	CollapseAction(DeviceWindow owner)
	{
		this.tree = null;
		this.table = null;
		this.device = owner;
		
		Messages2.setupAction(this, messages[0]);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		boolean modal = Dialogs.isSuppressed();
		
		try
		{
			// With no table, the tree selection is used, and the row pass follows only when
			// Dialogs.isSuppressed() is true.
			if(table == null)
			{
				collapseSelectedPaths();
				if(!modal) return;
			}
			collapseSelectedRows();
		}
		catch(Exception ex)
		{
			Log.error(ex);
		}
	}
	
	/**
	 * Collapses one level of selected paths.
	 */
	private void collapseSelectedPaths()
	{
		boolean modal = Dialogs.isActive();
		// The selection is saved in paths before it is cleared, and each saved path's parent is
		// collapsed. Unless Dialogs.isActive() is true, only the first path is handled.
		JTree tree = device != null ? DeviceWindow.getTree(device) : this.tree;
		
		TreePath[] paths = tree.getSelectionPaths();
		if(paths == null) return;
		
		tree.clearSelection();
		
		for(TreePath path : paths)
		{
			TreePath parent = path.getParentPath();
			
			Log.debug(messages[1], parent);
			tree.collapsePath(parent);
			
			if(!modal) return;
		}
	}
	
	/**
	 * Collapses one level of selected rows.
	 */
	private void collapseSelectedRows()
	{
		boolean modal = Dialogs.isActive();
		
		// Nothing is refreshed when no row is selected. The later cast requires the model to
		// extend AbstractTableModel; otherwise the ClassCastException is logged by
		// actionPerformed.
		int[] rows = table.getSelectedRows();
		if(rows == null || rows.length == 0) return;

		table.clearSelection();
		
		for(int row : rows)
		{
			// Table row indices are used directly as tree row indices, so the table's rows must
			// line up with the tree's visible rows. When Dialogs.isActive() is false, the loop
			// logs the first path and stops before collapsing it.
			TreePath path = tree.getPathForRow(row);
			
			Log.debug(messages[2], path);
			
			if(!modal) break;
			
			tree.collapsePath(path.getParentPath());
		}

		// refresh the table after collapsing
		
		TableModel m = table.getModel();
		((AbstractTableModel)m).fireTableDataChanged();
	}
	
	private static final String[] messages;
	static
	{
		// decode the packed strings, chunk by chunk
		String[] ss = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunk = '\u0011';
		int pos = -1;
		while(packedLength > 0)
		{
			pos++;
			char[] cs = packed.substring(pos, pos + chunk).toCharArray();
			int j = 0;
			do
			{
				cs[j] ^= (char)(60 ^ (j%7==0?112:(j%7==1?70:(j%7==2?86:(j%7==3?102:(j%7==4?5:
					(j%7==5?93:117)))))));
				j++;
			}
			while(j < cs.length);
			ss[count++] = new String(cs).intern();
			if((pos += chunk) >= packedLength) break;
			chunk = packed.charAt(pos);
		}
		messages = ss;
	}
}
