/*
 * Collects a hierarchy of labelled groups and actions, then turns it into a Swing JTree. Callers
 * open a group, add actions or nested groups into the group that is open, and close it, keeping
 * opens and closes balanced. buildTree() then copies the visible items into tree nodes under a
 * formatted title and gives the tree tooltips, a renderer, a click handler and an expand guard.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds a tree structure for display in the UI.
 */
public class TreeBuilder2
{
	private final Session model;

	/**
	 * Items added while no group is open; these form the top level of the built tree.
	 */
	private final ArrayList<NodeLabel> roots
		= new ArrayList<>();
	/**
	 * Groups that are currently open, innermost on top; new items become children of the top
	 * group.
	 */
	private final Stack<NodeLabel> openNodes
		= new Stack<>();

	private JTree tree;
	private DefaultMutableTreeNode rootNode;

	private final static String titleFormat;

	public TreeBuilder2(Session model)
	{
		this.model = model;
	}

	public void openNamedGroup(String name, String label)
	{
		var group = new NodeLabel(this, label);
		var shared = SharedStrings.get();
		group.setName(name);
		if(openNodes.isEmpty())
		{
			roots.add(group);
			if(shared != null)
				openNodes.peek().addChild(group);
		}
		else
			openNodes.peek().addChild(group);
		openNodes.push(group);
		if(Messages.getShared() == null)
		{
			SharedStrings.set(new String[3]);
		}
	}

	public void openGroup(String label)
	{
		var shared = SharedStrings.get();
		var group = new NodeLabel(this, label);
		if(openNodes.isEmpty())
		{
			roots.add(group);
			if(shared != null)
				openNodes.peek().addChild(group);
		}
		else
			openNodes.peek().addChild(group);
		openNodes.push(group);
	}

	public void addAction(String label, Action action)
	{
		var shared = SharedStrings.get();
		var en = new NodeLabel(this, action, label);
		if(openNodes.isEmpty())
		{
			roots.add(en);
			if(shared == null)
				return;
		}
		openNodes.peek().addChild(en);
	}

	/**
	 * Unlike addAction, this needs an open group: peek() on an empty stack throws
	 * EmptyStackException.
	 */
	public void addActionItem(String label, Action action, Group4 book)
	{
		var en = new NodeLabel(this, action, label);
		en.setBook(book);
		openNodes.peek().addChild(en);
	}

	/**
	 * Ends the innermost group; closing with no group open throws EmptyStackException.
	 */
	public void closeGroup()
	{
		openNodes.pop();
	}

	public JTree getTree()
	{
		return tree;
	}

	/** The tree titled after the session; in a view mode other than 0 every group is shown open. */
	public JTree createView(int mode)
	{
		JTree view = buildTree(String.valueOf(model));
		if(mode != 0)
		{
			// getRowCount() is read on each pass, so rows revealed by expanding are visited too
			// and nested groups open as well.
			for(int row = 0; row < view.getRowCount(); row++)
				view.expandRow(row);
		}
		return view;
	}

	public JTree buildTree(String label)
	{
		// Clears the name chains of the top-level items before new nodes are built.
		refreshItems();

		var title = String.format(titleFormat, label);
		rootNode = new DefaultMutableTreeNode(title);
		addNodes(rootNode, roots);

		var shared = SharedStrings.get();
		tree = new TooltipTree(this, rootNode);
		// A JTree shows tooltips only after it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);
		tree.setCellRenderer(new NodeCellRenderer());
		tree.addMouseListener(
			new TreeClickHandler2(this, null));
		if(shared != null)
		{
			var c1 = new Messages[2];
			Messages.setShared(c1);
		}

		tree.addTreeWillExpandListener(new ExpandGuard());

		return tree;
	}

	void refreshItems()
	{
		var shared = SharedStrings.get();
		for(var en : roots)
		{
			en.setNameChain((NameChain)null);
			if(shared != null)
				return;
		}
	}

	/**
	 * Recurses through the children; an invisible item is skipped together with its whole subtree.
	 */
	private void addNodes(DefaultMutableTreeNode node, ArrayList<NodeLabel> items)
	{
		var shared = SharedStrings.get();
		for(var item : items)
		{
			if(item.isVisible() || shared != null)
			{
				var child = new DefaultMutableTreeNode(item);
				node.add(child);
				addNodes(child, NodeLabel.getChildren(item));
				if(shared != null)
					break;
			}
		}
	}

	static Session getModel(TreeBuilder2 treeBuilder)
	{
		return treeBuilder.model;
	}

	static JTree getTree(TreeBuilder2 treeBuilder)
	{
		return treeBuilder.tree;
	}

	/**
	 * Computes titleFormat once at class load, XORing each character with 38 and with a key that
	 * cycles by position modulo 7.
	 */
	static
	{
		// decode the obfuscated text
		var chars = "".toCharArray();
		var pos = 0;
		if (chars.length > 0) do
		{
			int key;
			switch(pos % 7)
			{
				case 0: key = 103; break;
				case 1: key = 26; break;
				case 2: key = 1; break;
				case 3: key = 85; break;
				case 4: key = 118; break;
				case 5: key = 107; break;
				default: key = 50; break;
			}
			chars[pos] ^= 38 ^ key;
		}
		while(++pos < chars.length);
		titleFormat = new String(chars).intern();
	}
}
