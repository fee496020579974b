package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The entries of the open book that a page element selects. */
class ItemGroup
{
	private final List<ColumnNames> items;

	ItemGroup(PageContext context)
	{
		items = new ArrayList<ColumnNames>(new NodeSelector(context, context.getElement()).getSelectedNodes());
	}

	List<ColumnNames> getItems()
	{
		return items;
	}
}
