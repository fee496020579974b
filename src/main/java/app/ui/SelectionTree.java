/*
 * Shows a tree of categories from CategoryRegistry, plus the extras held by the session's shared
 * provider, and derives a NodeState for each node from a selected set. buildTree keeps only groups
 * the session reports active and, when Edition.isPlus is true, only those allowed in Plus;
 * buildBranch applies the same test at each depth. The constructor copies the starting selection
 * and passes ComponentUtil.markSelected whichever of the selected and unselected sets is smaller.
 * The renderer and selection listener receive this tree and reach its state through nodeState and
 * selectedOf.
 */
package app.ui;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SelectionTree extends JTree {
	private final Set<FillSpec> selected;
	private final Session filter;

	public SelectionTree(Session filter, Set<FillSpec> selectedSet) {
		setBackground(Color.WHITE);
		this.filter = filter;
		// filter must be assigned before buildTree, which reads it.
		DefaultMutableTreeNode root = buildTree();
		setModel(new DefaultTreeModel(root));
		setLargeModel(true);
		setCellRenderer(new TreeNodeRenderer6(this));
		selected = new HashSet<>(selectedSet);
		// Unselected is every registered FillSpec minus the starting ones; with 10 registered and
		// 3 selected it holds 7, so the 3 selected are passed. On a tie the unselected set is
		// passed.
		Set<FillSpec> unselected = new HashSet<>(CategoryRegistry.getAll());
		unselected.removeAll(selectedSet);
		if(selected.size() < unselected.size()) {
			ComponentUtil.markSelected(this, selected);
		} else {
			ComponentUtil.markSelected(this, unselected);
		}
		expandRow(0);
		addTreeSelectionListener(new TreeItemSelectionListener(this));
		addTreeWillExpandListener(new ExpandGuard());
	}
	/**
	 * Static, so it is decoded when the class loads even though it is declared after the
	 * constructor.
	 */
	private static final String rootLabel = decode("");
	private DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(CategoryRegistry.rootCategory);
		for(Category3 category : CategoryRegistry.getTopLabels()) {
			if(filter.isGroupActive(category)) {
				if(! Edition.isPlus() || category.isAllowedInPlus()) {
					rootNode.add(buildBranch(filter, category));
				}
			}
		}
		Collection<Extra> providerFills = filter.getSharedProvider().getHoldings();
		// The labelled extras node is added only when the provider holds at least one extra, after
		// all categories.
		if(!providerFills.isEmpty()) {
			DefaultMutableTreeNode rootOfRootNode = new DefaultMutableTreeNode(rootLabel);
			rootNode.add(rootOfRootNode);
			for(Extra extra : providerFills) {
				rootOfRootNode.add(new DefaultMutableTreeNode(extra));
			}
		}
		return rootNode;
	}
	private static DefaultMutableTreeNode buildBranch(Session filter, Category3 category) {
		DefaultMutableTreeNode branchNode = new DefaultMutableTreeNode(category);
		// A category with no children becomes a leaf node; its matchers are not checked here.
		if(category.getChildren().isEmpty()) return branchNode;
		// A parent that has matchers gets a child node holding the same category, which stateOf
		// then sees as a leaf beside the subcategories. If every child is filtered out and there
		// are no matchers, the branch ends childless and is also treated as a leaf.
		if(!category.getMatchers().isEmpty()) branchNode.add(new DefaultMutableTreeNode(category));
		for(Category3 child : category.getChildren()) {
			if(filter.isGroupActive(child)) {
				if(! Edition.isPlus() || child.isAllowedInPlus()) {
					branchNode.add(buildBranch(filter, child));
				}
			}
		}
		return branchNode;
	}

	public Set<FillSpec> getSelected() {
		return selected;
	}

	private NodeState stateOf(DefaultMutableTreeNode node) {
		// A childless node is looked up in the selected set by its user object; a user object of
		// any other type gives N.
		if(node.getChildCount() == 0) {
			Object obj = node.getUserObject();
			if(obj instanceof Category3) {
				return stateOf((Category3)obj);
			} else if(obj instanceof Extra) {
				return stateOf((Extra)obj);
			} else {
				return NodeState.N;
			}
		}
		int selectedCount = 0;
		int childCount = node.getChildCount();
		for(int i = 0; i < childCount; i++) {
			NodeState selectedState = stateOf((DefaultMutableTreeNode)node.getChildAt(i));
			// One H child makes the parent H at once, without visiting the remaining children.
			if(selectedState == NodeState.H) return NodeState.H;
			if(selectedState == NodeState.Y) selectedCount++;
		}
		// With 3 children, 0 Y gives N, 3 Y gives Y, and 2 Y with 1 N gives H.
		if(selectedCount == 0) {
			return NodeState.N;
		} else if(selectedCount == childCount) {
			return NodeState.Y;
		} else {
			return NodeState.H;
		}
	}
	private NodeState stateOf(Category3 cat) {
		if(selected.contains(cat)) {
			return NodeState.Y;
		} else {
			return NodeState.N;
		}
	}
	private NodeState stateOf(Extra fill) {
		if(selected.contains(fill)) {
			return NodeState.Y;
		} else {
			return NodeState.N;
		}
	}
	/** Reverses the XOR scrambling of a string literal. */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
			case 0: mask = 103; break;
			case 1: mask = 87; break;
			case 2: mask = 22; break;
			case 3: mask = 68; break;
			case 4: mask = 123; break;
			case 5: mask = 51; break;
			default: mask = 7; break;
			}
			// The key is fixed at 30 here.
			chars[i] = (char)(chars[i] ^ (30 ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Static entry point for package classes, which cannot call the private stateOf directly.
	 */
	static NodeState nodeState(SelectionTree tree, DefaultMutableTreeNode node) {
		return tree.stateOf(node);
	}

	static Set<FillSpec> selectedOf(SelectionTree tree) {
		return tree.selected;
	}
}
