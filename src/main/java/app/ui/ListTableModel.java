package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * One catalogue item across the project's groups: a row per group with the
 * group's name, whether the item applies to it, and the item's rating for each
 * profile.
 */
class ListTableModel extends AbstractTableModel
{
	/** Model index of the column that tells whether the item applies. */
	final int keyColumn = 1;

	private final Map<Group, Row> handlers;
	private final Item2 item;
	private final List<Group> groups;
	private final List<Person> persons;

	ListTableModel(Session state, Map<Group, Row> handlers, Item2 item)
	{
		this.handlers = handlers;
		this.item = item;
		this.groups = new ArrayList<>(handlers.keySet());
		this.persons = new ArrayList<>(state.getProfiles().getPersons());
	}

	@Override
	public int getRowCount()
	{
		return groups.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2 + persons.size();
	}

	@Override
	public String getColumnName(int column)
	{
		return column < 2 ? "" : persons.get(column - 2).getFullName();
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		if (column == 0)
			return String.class;
		if (column == keyColumn)
			return Inclusion.class;
		return CreditRating.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		Group group = groups.get(row);
		if (column == 0)
			return group.getName();
		Row handler = handlers.get(group);
		if (handler == null || item == null)
			return null;
		if (column == keyColumn)
			return handler.accepts(item) ? Inclusion.YES : Inclusion.NO;
		return handler.getValue(item, persons.get(column - 2));
	}

	Row getColumnHandler(int row)
	{
		return row < 0 || row >= groups.size() ? null : handlers.get(groups.get(row));
	}

	Item2 getItems()
	{
		return item;
	}

	Person getScope(int column)
	{
		return column < 2 || column - 2 >= persons.size() ? null : persons.get(column - 2);
	}
}
