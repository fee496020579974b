package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table of a MainWindow4: two heading rows (names, then how many items hold a value), then a row per row
 * of the item tree. Columns: the tree, the item's own entry, the entry each profile resolves to, and the value
 * of each entry of the selection list that the window shows.
 */
class GridTableModel extends AbstractTableModel implements Refreshable
{
	/** Model index of the tree column. */
	final int keyColumn = 0;

	/** Model index of the column holding the item's own entry. */
	final int entryColumn = 1;

	private static final int HEADING_ROWS = 2;

	private final MainWindow4 owner;
	private final Session session;
	private final RowSelectTree grid;
	private final List<Person> profiles = new ArrayList<>();
	private final List<Item3> items = new ArrayList<>();
	private Person only;
	private boolean modified;

	GridTableModel(MainWindow4 owner, Session session, RowSelectTree grid)
	{
		this.owner = owner;
		this.session = session;
		this.grid = grid;
		this.profiles.addAll(session.getProfiles().getEntries());
		this.items.addAll(session.getDevices().getItems());
	}

	private List<Person> shownProfiles()
	{
		List<Person> shown = new ArrayList<>();
		if (only != null)
			shown.add(only);
		else
			shown.addAll(profiles);
		return shown;
	}

	private Set<Object> shownItems()
	{
		return MainWindow4.getSelectedKeys(owner);
	}

	@Override
	public int getRowCount()
	{
		return HEADING_ROWS + grid.getRowCount();
	}

	@Override
	public int getColumnCount()
	{
		return 2 + shownProfiles().size() + items.size();
	}

	@Override
	public String getColumnName(int column)
	{
		if (column == keyColumn || column == entryColumn)
			return "";
		Person person = getPersonAt(column);
		if (person != null)
			return person.getFirstName();
		Item3 item = getGroupAt(column);
		return item == null ? "" : item.getTitle();
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return column == keyColumn ? JTree.class : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		if (row == 0)
			return column == keyColumn ? null : getColumnName(column);
		if (row == 1)
			return column == keyColumn ? null : countValues(column);
		if (column == keyColumn)
			return null;
		ProjectNode node = getNodeAt(row);
		return node == null ? null : valueOf(node, column);
	}

	private Object valueOf(ProjectNode node, int column)
	{
		if (column == entryColumn)
			return getItem(node);
		Person person = getPersonAt(column);
		if (person != null)
			return node.findValue(person);
		Item3 item = getGroupAt(column);
		if (item == null || !shownItems().contains(item))
			return null;
		return node.getMemberValue(item);
	}

	private Integer countValues(int column)
	{
		int count = 0;
		for (int row = HEADING_ROWS; row < getRowCount(); row++)
		{
			ProjectNode node = getNodeAt(row);
			if (node != null && valueOf(node, column) != null)
				count++;
		}
		return count;
	}

	/** The profile of a profile column; null for the other columns. */
	Person getPersonAt(int column)
	{
		List<Person> shown = shownProfiles();
		int index = column - 2;
		return index >= 0 && index < shown.size() ? shown.get(index) : null;
	}

	/** The entry of the selection list a column shows; null for the other columns. */
	Item3 getGroupAt(int column)
	{
		int index = column - 2 - shownProfiles().size();
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/** Moves the profile's column in front of the other profiles. */
	void sortBy(Person person)
	{
		if (person == null || !profiles.remove(person))
			return;
		profiles.add(0, person);
		owner.relayout();
	}

	/** Shows only the profile's column, or all profiles again when it is shown alone. */
	void filterBy(Person person)
	{
		only = only == person ? null : person;
		owner.relayout();
	}

	/** The item of a table row; null for the heading rows and for rows that hold no item. */
	ProjectNode getNodeAt(int row)
	{
		TreePath path = grid.getPathForRow(row - HEADING_ROWS);
		if (path == null)
			return null;
		Object last = path.getLastPathComponent();
		Object value = last instanceof TreeNode4 ? ((TreeNode4) last).getUserObject() : last;
		return value instanceof ProjectNode ? (ProjectNode) value : null;
	}

	private PropertyOverride entryOf(ProjectNode node)
	{
		return node.getOverride(null);
	}

	Item3 getItem(ProjectNode node)
	{
		PropertyOverride entry = entryOf(node);
		return entry == null ? null : entry.getAssumption();
	}

	double getAmount(ProjectNode node)
	{
		PropertyOverride entry = entryOf(node);
		return entry == null ? 0.0 : entry.getAmount();
	}

	String getNote(ProjectNode node)
	{
		PropertyOverride entry = entryOf(node);
		return entry == null ? null : entry.getNote();
	}

	Set<Item4> getElements(ProjectNode node)
	{
		PropertyOverride entry = entryOf(node);
		return entry == null ? null : entry.getItems();
	}

	/** Sets the item's own entry; the empty assumption takes it away. */
	void setEntry(ProjectNode node, Item3 item, double amount, String note, Set<Item4> elements)
	{
		if (item == null || item == Item3.NONE || item == Item3.EMPTY)
		{
			node.removeOverride(null);
		}
		else
		{
			PropertyOverride entry = new PropertyOverride(node, null, item, null, amount);
			entry.setNote(note);
			if (elements != null)
				entry.getItems().addAll(elements);
			node.setOverride(entry);
		}
		modified = true;
	}

	/** Works the project's values out again after entries changed. */
	void recalculate()
	{
		session.refreshAll();
	}

	@Override
	public void refresh()
	{
		recalculate();
		fireTableDataChanged();
	}

	boolean isModified()
	{
		return modified;
	}
}
