/*
 * Presents the visible rows of a JTree as table rows, with four fixed columns followed by one
 * column per Group in dynamicColumns. Each table row index is turned into the tree's path for that
 * row, and the last node's user object supplies the data. Item2 objects get per-column values, and
 * any other object gets the column defaults. Dynamic cells are computed by the Row mapped to the
 * column's Group in columnValues, and any exception while computing a cell is logged and replaced
 * by the default.
 */
package app.ui;

import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class DynamicColumnTreeModel extends AbstractTableModel {

	private String[] fixedColumnNames;
	private Map<Group,Row> columnValues;
	private List<Group> dynamicColumns;
	private JTree tree;

	@Override
	public int getColumnCount() {
		// Columns 0 to 3 are fixed; with three dynamic groups this returns 7, and column 5 maps to
		// dynamicColumns index 1.
		return 4 + dynamicColumns.size();
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Class getColumnClass(int col) {
		switch( col ) {
		case 0: return String.class;
		case 1: return String.class;
		case 2: return JTree.class;
		case 3: return String.class;
		}
		return Inclusion.class;
	}

	@Override
	public String getColumnName(int col) { 
		return col < 4 ? fixedColumnNames[col] : getDynamicColumn(col).getName();
	}
	
	public int getRowCount() {
		// The row count follows the tree's visible rows, so expanding or collapsing nodes changes
		// it.
		return tree.getRowCount();
	}
	
	public Object getValueAt(int row, int col) {
		Object obj = getRowUserObject(row);
		try {
			if( obj instanceof Item2 ) {
				Item2 item = (Item2)obj;
				return getCellValue(item, col);
			}
		} catch(Exception e ) {
			// Any failure, including a missing Row for a dynamic column, is logged with the row
			// object and falls through to the default value.
			ErrorLog.log( e, errorTag, null, obj );
		}
		return getDefaultValue( col );
	}
	
	private Object getCellValue( Item2 item, int col ) {
		switch( col ) {
		case 0 : return item.getStatus().code;
		case 1 : return item.getDescription();
		case 2 : return tree;
		case 3 : return getJoinedValues(item);
		}
		final Group gc = getDynamicColumn(col);
		Row evaluator = columnValues.get(gc);
		return evaluator.checkWith(item, evaluator.getContext().getLocale().getSelected());
	}


	private String getJoinedValues(Item2 item) {
		int[] n = AbstractViewPanel.getFlags();
		for( Row evaluator : columnValues.values() ) {
			String txt = evaluator.describe(item);
			// Without flags only the first Row's description is used, even if it is empty; with
			// flags the first non-empty description wins, and an empty string results if there is
			// none.
			if( n == null ) return txt;
			if( !txt.isEmpty() ) return txt;
		}
		return "";
	}


	private Object getDefaultValue(int col) {
		switch( col ) {
		case 0 : return "";
		case 1 : return "";
		case 2 : return tree;
		case 3 : return "";
		}
		return RatingLevel.ANY;
	}
	
	
	public Group getDynamicColumn( int col ) {
		try {
			// The column index is offset by the four fixed columns, so indices below 4 or past the
			// list end throw and yield null.
			return dynamicColumns.get(col-4);
		} catch (Exception e) {
			return null;
		}
	}
	
	public Object getRowUserObject(int row) {
		TreePath path = tree.getPathForRow(row);
		if( path == null ) return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		return node.getUserObject();
	}

	public void setValueAt(Object arg0, int row, int col) {
		Group gc = getDynamicColumn(col);
		if( gc == null ) return;
		fireTableDataChanged();
	}
	public Row getRenderer( int col ) {
		Group gc = getDynamicColumn(col);
		return columnValues.get(gc);
	}
	
	private static final String errorTag;

	// the error tag is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int n = 0;
		if (chars.length > 0) do {
			int key;
			switch( n % 7 ) {
			case 0: key = 116; break;
			case 1: key = 41; break;
			case 2: key = 31; break;
			case 3: key = 62; break;
			case 4: key = 25; break;
			case 5: key = 119; break;
			default: key = 79; break;
			}
			// Each character is XORed in place with the key chosen by its index modulo 7 combined
			// with a fixed constant, and the result is interned.
			chars[n] = (char)( chars[n] ^ ( 97 ^ key ) );
			n++;
		} while( n < chars.length );
		errorTag = new String(chars).intern();
	}
}
