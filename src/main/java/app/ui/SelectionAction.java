/*
 * Selects, in the view's selection model, every source tag that is linked from the project nodes
 * found under the selected tree nodes, or under the root when nothing is selected. actionPerformed
 * gathers those nodes into a set through ListView.collect. applyFilters then checks each node's
 * dependency links against the source's tag list. Both methods read Group.snapshot(), and a null
 * snapshot cuts either walk short.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SelectionAction extends AbstractAction
{
	final ListView view;

	SelectionAction(ListView view)
	{
		super();
		this.view = view;
		Messages2.attach(this, key);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ListView.getSelectionModel(view).clearSelection();
		int[] flags = Group.snapshot();
		HashSet tables = new HashSet<>();
		TreePath[] selectionPaths = ListView.getTree(view).getSelectionPaths();
		// With no tree selection, nodes are gathered from the whole tree starting at the root and
		// filtered at once.
		if (selectionPaths == null || selectionPaths.length == 0)
		{
			ListView.collect(view, tables, ListView.getRoot(view));
			if (flags != null)
			{
				applyFilters(tables);
				return;
			}
		}
		for (TreePath node : selectionPaths)
		{
			Object object =
			        ((DefaultMutableTreeNode) node.getLastPathComponent())
			                .getUserObject();
			// A null snapshot returns at the first path, before anything is collected from it, so
			// the selection stays cleared.
			if (flags == null)
				return;
			// These checks are not exclusive, so an object matching several types is collected
			// once per match. The HashSet drops equal nodes added more than once.
			if (object instanceof ElementRegistry)
				ListView.collect(view, tables, (ElementRegistry) object);
			if (object instanceof Collapsible)
				ListView.collect(view, tables, (Collapsible) object);
			if (object instanceof ProjectNode)
				ListView.collect(view, tables, (ProjectNode) object);
			if (object instanceof ItemLabel)
				ListView.collect(view, tables, ((ItemLabel) object)
				        .getItem());
		}
		applyFilters(tables);
	}

	/**
	 * For each node, every source tag contained in that node's link set is selected. The labelled
	 * continue moves on to the next node once the tags run out. With a null snapshot, only the
	 * first tag of each node is tested and nothing is selected.
	 */
	private void applyFilters(Collection<ProjectNode> selected)
	{
		int[] flags = Group.snapshot();
		ListView.getSelectionModel(view).clearSelection();
		Iterator tablesIterator = selected.iterator();
		outer : while (true)
		{
			boolean more = tablesIterator.hasNext();
			while (more)
			{
				ProjectNode table = (ProjectNode) tablesIterator.next();
				TagSet2 linked = table.getDependencyLinks();
				Iterator keys = ListView.getSource(view).getTags().iterator();
				while (true)
				{
					if (keys.hasNext())
					{
						Tag ref = (Tag) keys.next();
						// more doubles as the condition of the node loop. After a break, a false
						// value ends the whole walk.
						more = linked.contains(ref);
						if (flags == null)
							break;
						if (more)
							ListView.getSelectionModel(view).select(ref);
						continue;
					}
					if (flags == null)
						return;
					continue outer;
				}
			}
			return;
		}
	}

	private final static String key;

	static
	{
		// Each char is XORed with 23 ^ mask, with mask cycling by index mod 7. The length guard
		// skips the loop for zero-length input.
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do
		{
			int mask;
			switch (index % 7)
			{
			case 0 :
				mask = 32;
				break;
			case 1 :
				mask = 68;
				break;
			case 2 :
				mask = 95;
				break;
			case 3 :
				mask = 92;
				break;
			case 4 :
				mask = 3;
				break;
			case 5 :
				mask = 55;
				break;
			default :
				mask = 77;
				break;
			}
			chars[index] = (char) (chars[index] ^ (23 ^ mask));
			index++;
		}
		while (index < chars.length);
		key = new String(chars).intern();
	}
}
