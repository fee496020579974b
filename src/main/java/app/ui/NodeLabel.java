package app.ui;

import java.util.ArrayList;

import javax.swing.Action;

/**
 * An entry of the action tree: a group of entries, or an entry that runs an
 * action when clicked.
 */
class NodeLabel
{
	final TreeBuilder2 owner;
	private final Action action;
	private final String label;
	private final ArrayList<NodeLabel> children = new ArrayList<>();
	private String name;
	private Group4 book;
	private NameChain nameChain;

	NodeLabel(TreeBuilder2 owner, String label)
	{
		this(owner, null, label);
	}

	NodeLabel(TreeBuilder2 owner, Action action, String label)
	{
		this.owner = owner;
		this.action = action;
		this.label = label;
	}

	void setName(String name)
	{
		this.name = name;
	}

	void setBook(Group4 book)
	{
		this.book = book;
	}

	Group4 getGroup()
	{
		return book;
	}

	void addChild(NodeLabel child)
	{
		children.add(child);
	}

	boolean isGroup()
	{
		return action == null;
	}

	boolean isVisible()
	{
		if (action != null)
			return true;
		for (var child : children)
		{
			if (child.isVisible())
				return true;
		}
		return false;
	}

	void setNameChain(NameChain parent)
	{
		nameChain = parent == null ? new NameChain(name) : new NameChain(parent);
		for (var child : children)
			child.setNameChain(nameChain);
	}

	String getToolTip()
	{
		if (action != null)
		{
			Object text = action.getValue(Action.SHORT_DESCRIPTION);
			if (text != null)
				return text.toString();
		}
		return label;
	}

	static ArrayList<NodeLabel> getChildren(NodeLabel item)
	{
		return item.children;
	}

	static Action getAction(NodeLabel item)
	{
		return item.action;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
