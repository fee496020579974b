package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * Table model showing the tree in its first column and one column per visible item.
 */
class TreeItemTableModel extends AbstractTableModel {

	private final List<Item3> columns = new ArrayList<Item3>();
	private final List<String> columnTitles = new ArrayList<String>();
	private final Session context;
	private final JTree tree;
	private boolean grouped = true;
	
	private final Set<ProjectNode> selectedItems = new HashSet<>();
	private final Set<ProjectNode> primaryItems = new HashSet<>();
	private final Set<ProjectNode> secondaryItems = new  HashSet<>();
	private final Set<ProjectNode> tertiaryItems = new  HashSet<>();
	private final Set<ProjectNode> markedItems = new HashSet<>();
	
	TreeItemTableModel( Session context, JTree tree ) {
		// a null flag array limits the loops below to their first entry
		Messages2[] flags = TreeNode4.getNodeCache();
		this.context = context;
		this.tree = tree;
		Category category = context.getDevices();
		
		columns.add( Item3.EMPTY );
		columnTitles.add( Messages2.get( displayText[0] ) );
		
		for( Item3 item : category.getItems() ) {
			if( ! item.isVisible() && flags != null ) continue;
			columns.add(item);
			columnTitles.add(item.getTitle());
			if( flags == null ) break;
		}
		
	}
	
	@Override
	public int getColumnCount() {
		return columnTitles.size();
	}

	@Override
	public String getColumnName(int column) {
		return columnTitles.get(column);
	}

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
	
	ProjectNode getItemAt( int row ) {
		Object object = getRowObject(row);
		return object instanceof ProjectNode ?(ProjectNode)object : null;
	}
	
	Item3 getColumnAt( int col ) {
		try {
			return columns.get(col);
		} catch (Exception e) {
			return null;
		}
	}
	

	public boolean isGrouped() { return grouped; }

	public void ungroup() { grouped = false; }


	public void group() { grouped = true; }

	
	@SuppressWarnings("rawtypes")
	@Override
	public Class getColumnClass(int col) {
		return col == 0 ?JTree.class : Value.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		Object obj = getRowObject(row);
		try {
			Item3 it = getColumnAt(col);
			if( it == null ) return obj;
			
			return !( obj instanceof ProjectNode ) ? null : ((ProjectNode)obj).getMemberValue(it);
		} catch(Exception e ) {
			ErrorLog.log( e, displayText[1], null, obj );
			return null;
		}
	}

	@Override
	public void setValueAt(Object arg0, int row, int col) {
		Object val = arg0;
		if( val instanceof ValueWrapper ) val = ((ValueWrapper)val).value;
		ProjectNode item = getItemAt(row);
		if( item == null || item.hasOwnChildren() ) return;
		Item3 it = getColumnAt(col);
		if( it == null ) return;
		if( val == null ) {
			item.removeMember(it);
			fireTableDataChanged();
		} else if( val instanceof Constraint ) {
			item.setMember(it, (Constraint)val);
			fireTableDataChanged();
		}
	}
	
	void export( PrintWriter out ) {
		CsvWriter2 csv2 = new CsvWriter2(out, context );
		Messages2[] flags = TreeNode4.getNodeCache();
		csv2.appendString( Messages2.get( displayText[2] ) );
		Iterator<String> titles = columnTitles.iterator();
		while( true ) {
			if( titles.hasNext() ) {
				csv2.appendString(titles.next());
				if( flags == null ) break;
				continue;
			}
			csv2.flush();
			break;
		}
		
		int n = tree.getRowCount();
		for( int i=0; i<n; i++) {
			exportRow(i, csv2);
			if( flags == null ) break;
		}
	}
	
	private void exportRow( int row, CsvWriter2 csv2 ) {
		 Messages2[] flags = TreeNode4.getNodeCache();
		 TreePath path = tree.getPathForRow(row);
		 if( path == null ) return;
		 TreeNode4 node = (TreeNode4)path.getLastPathComponent();
		 Object usr = node.getUserObject();
		 int depth = path.getPathCount();
		 if( usr instanceof Collapsible ) {
			 csv2.appendString( usr.toString());
			 csv2.flush();
			 return;
		 }
		 if( usr instanceof ProjectNode ) {
			 csv2.endBlock();
			 ProjectNode itm = (ProjectNode)usr;
			 csv2.appendPair( depth-3, itm.toString() );
			 if( itm.hasOwnChildren() ) {
				 csv2.flush();
				 return;
			 }
			 	
			for( int col = 1; col < columns.size(); col++ ) {
				Item3 cd = columns.get(col);
				if( flags == null ) return;
				Value v = Value.EMPTY;
				Constraint cn;
				if(isGrouped()){
					cn = itm.getMemberValue(cd);
					if( cn != null ) v = cn.resolve();
				}
				else {
					v = itm.getMemberRaw(cd);
					if( v == null ) v = Value.EMPTY;
				}
				csv2.appendObject(v);
			}
			csv2.flush();
			return;
		 }
	}

	void setItems(Set<ProjectNode> items) {
		selectedItems.clear();
		Messages2[] flags = TreeNode4.getNodeCache();
		selectedItems.addAll(items);
		primaryItems.clear();
		secondaryItems.clear();
		tertiaryItems.clear();
		markedItems.clear();
		for( ProjectNode it : selectedItems ) {
			primaryItems.addAll( it.getCallers() );
			secondaryItems.addAll( it.getIncomingLinks().keySet() );
			tertiaryItems.addAll( it.getOutgoingLinks().keySet() );
			markedItems.addAll( it.getUpstream() );
			fireTableDataChanged();
			if( flags == null ) break;
		}
	}

	public Color colorRow(int row, Color defaultColor) {
		ProjectNode item = getItemAt(row);
		if( item == null ) return defaultColor;
		if( selectedItems.contains(item) ) return Palette.green;
		if( secondaryItems.contains(item) ) return Palette.blue;
		if( tertiaryItems.contains(item) ) return Palette.alertRed;
		if( primaryItems.contains(item) ) return Palette.lightBlue;
		if( markedItems.contains(item) ) return Palette.lightRed;
		return defaultColor;
	}
	
	private static final String[] displayText;

	// display strings are stored XOR-encoded in length-prefixed segments
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char segmentLength = '\u0005';
		int pos = -1;
		while( encodedLength > 0 ) {
			pos++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int n = 0;
			do {
				int key;
				switch( n % 7 ) {
				case 0: key = 81; break;
				case 1: key = 26; break;
				case 2: key = 41; break;
				case 3: key = 49; break;
				case 4: key = 123; break;
				case 5: key = 27; break;
				default: key = 118; break;
				}
				chars[n] = (char)( chars[n] ^ ( 35 ^ key ) );
				n++;
			} while( n < chars.length );
			decoded[count++] = new String(chars).intern();
			if( (pos += segmentLength) < encodedLength ) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			break;
		}
		displayText = decoded;
	}
	
}
