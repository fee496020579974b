/*
 * Shows the registry's root items and all their descendants as ItemNode wrappers under a titled
 * root, with single selection. The whole hierarchy is built up front in the constructor, not on
 * expand. collectChecked and collapseItem both walk the nodes breadth first, matching on user
 * objects that are Item4. They then cast the node to ItemNode, which holds because addItems
 * creates every node below the root as an ItemNode. A mouse listener is added only when the tree
 * is not editable.
 */
package app.ui;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ItemTree extends JTree {
	private final DefaultMutableTreeNode rootNode;
	/**
	 * Decoded once when the class loads.
	 */
	private static final String rootTitle = decode("");

	public ItemTree(boolean editable) {
		super(new DefaultMutableTreeNode(Messages2.titleOf(rootTitle)));
		addTreeWillExpandListener(new ExpandGuard());
		setCellRenderer(new ItemRenderer());
		if(!editable) {
			addMouseListener(new ItemMouseListener(this));
		}
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// super built the root from the title, so it is read back from the default model.
		rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot();
		List<Item4> model = DependencyRegistry.getRoots();
		addItems(rootNode, model);
		expandRow(0);
	}
	private void addItems(DefaultMutableTreeNode parent, List<Item4> items) {
		for(Item4 item : items) {
			ItemNode node = new ItemNode(item);
			parent.add(node);
			// Recursion follows item nesting depth, so each item's subtree is complete before its
			// next sibling is added.
			addItems(node, item.getChildren());
		}
	}
	public void collapseItem(Item4 item) {
		Set<Item4> children = new HashSet<>();
		Enumeration<?> en = rootNode.breadthFirstEnumeration();
		while(en.hasMoreElements()) {
			DefaultMutableTreeNode itemNode = (DefaultMutableTreeNode)en.nextElement();
			Object node = itemNode.getUserObject();
			// Matches by identity rather than equals, so only nodes wrapping this exact instance
			// are reset and collapsed, wherever they appear.
			if(node instanceof Item4 && item == node) {
				((ItemNode)itemNode).reset();
				collapsePath(new TreePath(itemNode.getPath()));
			}
		}
	}
	public void collectChecked(Set<Item4> rest) {
		// The caller's set is emptied first, so afterwards it holds exactly the checked items; an
		// item shown under several parents is stored once.
		rest.clear();
		Enumeration<?> en = rootNode.breadthFirstEnumeration();
		while(en.hasMoreElements()) {
			DefaultMutableTreeNode itemNode = (DefaultMutableTreeNode)en.nextElement();
			Object node = itemNode.getUserObject();
			if(node instanceof Item4) {
				if(((ItemNode)itemNode).isChecked()) {
					rest.add((Item4)node);
				}
			}
		}
	}
	/** Reverses the XOR scrambling of a string literal. */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
			case 0: mask = 4; break;
			case 1: mask = 44; break;
			case 2: mask = 48; break;
			case 3: mask = 81; break;
			case 4: mask = 119; break;
			case 5: mask = 34; break;
			default: mask = 23; break;
			}
			// The key is fixed at 4 here, unlike the key passed in CategorySelectionTree.
			chars[i] = (char)(chars[i] ^ (4 ^ mask));
		}
		return new String(chars).intern();
	}
}
