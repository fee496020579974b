/*
 * Adapts a JTree to a table in which each table row is the tree's visible row at that index.
 * Column 0 shows the tree, and the other columns show ProjectNode values looked up by the
 * ResourceKey in itemColumns. Edits go back to the row's ProjectNode under that column's key and
 * fire a full data refresh. Row colours come from membership in five node sets, checked in a fixed
 * order.
 */
package app.ui;

import java.awt.Color;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("serial")
public class ItemColumnTableModel extends AbstractTableModel {
	
	private int columnCount;
	private ResourceKey[] itemColumns;
	private String[] columnNames;
	private Session model;
	private JTree tree;
	
	private Set<ProjectNode> selectedItems;
	private Set<ProjectNode> primaryItems;
	private Set<ProjectNode> secondaryItems;
	private Set<ProjectNode> tertiaryItems;
	private Set<ProjectNode> markedItems;
	
	public int getColumnCount() { return columnCount; }

	@Override
	public String getColumnName(int col) { return columnNames[col]; }
	
	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}
	
	@SuppressWarnings("rawtypes")
	Object getRowObject( int row ) {
		TreePath path = tree.getPathForRow(row);
		if( path == null ) return null;
		TreeNode4 node = (TreeNode4)path.getLastPathComponent();
		return node.getUserObject();
	}
	

	@SuppressWarnings("rawtypes")
	@Override
	public Class getColumnClass(int col) {
		return col == 0 ? JTree.class : Value.class;
	}
	

	@Override
	public Object getValueAt(int row, int col) {
		Object obj = getRowObject(row);
		try {
			ResourceKey it = getColumnDef(col);
			// A column with no key, either past the array end or a null entry, shows the raw row
			// object; rows that are not ProjectNodes show nothing.
			if( it == null ) return obj;
			
			return !( obj instanceof ProjectNode ) ? null : ((ProjectNode)obj).getValue2(it);
		} catch(Exception e ) {
			ErrorLog.log( e, errorTag, null, obj );
			return null;
		}
	}

	@Override
	public void setValueAt(Object arg0, int row, int col) {
		Object val = arg0;
		// Wrapped values are unwrapped first so the type checks below see the actual payload.
		if( val instanceof ValueWrapper ) val = ((ValueWrapper)val).value;
		ProjectNode item = getItemAt(row);
		if( item == null ) return;
		ResourceKey it = getColumnDef(col);
		if( it == null ) return;
		if( val == null ) {
			item.setValue( it, (Constraint)null );
			fireTableDataChanged();
		} else if( val instanceof Constraint ) {
			item.setValue( it, (Constraint)val );
			fireTableDataChanged();
		}
		if( val instanceof Value ) {
			// A plain Value is stored as a new Constraint built against the session model, with
			// the other two arguments null.
			Constraint constraint = new Constraint( model, (Value)val, null, null );
			item.setValue( it, constraint );
			fireTableDataChanged();
		}
	}
	

	public ResourceKey getColumnDef( int col ) {
		try {
			// Negative or too-large indices throw inside the try and map to null, which callers
			// treat as no column.
			return itemColumns[col];
		} catch (Exception e) {
			return null;
		}
	}
	
	public ProjectNode getItemAt( int row ) {
		try {
			// A row object that is not a ProjectNode causes a ClassCastException here and yields
			// null instead.
			return (ProjectNode)getRowObject(row);
		} catch (Exception e) {
			return null;
		}
	}

	public Color colorRow(int row, Color defaultColor) {
		ProjectNode item = getItemAt(row);
		if( item == null ) return defaultColor;
		// The order of checks sets precedence: an item in both the selected and marked sets is
		// green, and the primary check applies only to items in neither the secondary nor the
		// tertiary set.
		if( selectedItems.contains(item) ) return Palette.green;
		if( secondaryItems.contains(item) ) return Palette.blue;
		if( tertiaryItems.contains(item) ) return Palette.alertRed;
		if( primaryItems.contains(item) ) return Palette.lightBlue;
		if( markedItems.contains(item) ) return Palette.lightRed;
		return defaultColor;
	}
	
	private static final String errorTag;

	// the error tag is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int n = 0;
		if (chars.length > 0) do {
			int key;
			switch( n % 7 ) {
			case 0: key = 100; break;
			case 1: key = 4; break;
			case 2: key = 124; break;
			case 3: key = 57; break;
			case 4: key = 61; break;
			case 5: key = 67; break;
			default: key = 122; break;
			}
			// Each character is XORed in place with its cycling key combined with a fixed
			// constant.
			chars[n] = (char)( chars[n] ^ ( 70 ^ key ) );
			n++;
		} while( n < chars.length );
		errorTag = new String(chars).intern();
	}
	
}
