/*
 * Shows a tree whose root has one child per Group4 returned by StoreFacade.getPlugins(), and keeps
 * a selection set seeded from the caller's initial choice. The limit shapes that seed: 1 keeps a
 * single item, above 1 keeps at most limit items, and below 1 keeps the full copy. The renderer
 * and selection handler receive this panel and reach its fields through the static accessors at
 * the end, so they share one selection set and selected value with getSelection callers.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeSelectionPanel extends JPanel {
	private final JTree tree;
	/**
	 * Returned directly by getSelection, so changes made through getSelectionOf are seen by every
	 * holder.
	 */
	private final Set<Group4> selection;

	private Group4 selected = null;
	private final ArrayList<Group4> items;
	private final int limit;

	/**
	 * Created only when limit exceeds 1; otherwise it stays null and getItemsOf returns null.
	 */
	private ArrayList<Group4> limitedItems;

	public TreeSelectionPanel(Collection<Group4> initSelected, int limit) {
		super(new FlowLayout(FlowLayout.LEFT));

		Messages[] messages = WindowHelper.loadTexts();

		this.limit = limit;
		setBackground(Color.WHITE);
		items = new ArrayList<Group4>(StoreFacade.getPlugins());
		tree = new JTree(buildTree(items));
		// Row 0 is the root, so expanding it makes the plugin nodes visible at once.
		tree.expandRow(0);
		tree.setCellRenderer(new TreeNodeRenderer5(this));
		tree.addTreeSelectionListener(new TreeSelectionHandler3(this, null));

		Messages[] messagesCopy = messages;

		tree.addTreeWillExpandListener(new ExpandGuard());
		add(tree);

		// Leaves selected as the last plugin, in list order, that initSelected contains; it stays
		// null when none match.
		Iterator<Group4> it = items.iterator();
		while (it.hasNext()) {
			Group4 p = it.next();
			boolean contains = initSelected.contains(p);
			if (messagesCopy == null) {
				break;
			}
			if (contains) {
				selected = p;
			}
		}
		selection = new HashSet<Group4>(initSelected);
		// With limit 1 the selection shrinks to just that last match, or to nothing if no plugin
		// matched.
		if (limit == 1) {
			selection.clear();
		}
		if (selected != null) {
			selection.add(selected);
		}

		if (limit > 1) {
			limitedItems = new ArrayList<Group4>();
			Iterator<Group4> it1 = items.iterator();
			while (it1.hasNext()) {
				Group4 book = it1.next();
				boolean b = initSelected.contains(book);
				if (messagesCopy == null) {
					break;
				}
				if (b) {
					limitedItems.add(book);
				}
			}
			// keep only the last entries that fit into the limit
			while (limitedItems.size() > limit) {
				limitedItems.remove(0);
			}
			selection.clear();
			selection.addAll(limitedItems);
		}
	}

	public Set<Group4> getSelection() {
		return selection;
	}

	/**
	 * Each child node wraps the Group4 itself as its user object, in the order of the plugins
	 * list.
	 */
	private DefaultMutableTreeNode buildTree(ArrayList<Group4> items) {
		Messages[] messages = WindowHelper.loadTexts();

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(rootLabel));
		for (Group4 item : items) {
			if (messages == null) {
				break;
			}
			root.add(new DefaultMutableTreeNode(item));
		}
		return root;
	}


	private static final String rootLabel;

	static {
		char[] chars = "".toCharArray();

		// each character is masked with a fixed key and a position-dependent value
		int idx = 0;
		if (chars.length > 0) do {
			int mask;
			switch (idx % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 68;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ (32 ^ mask));
			idx++;
		} while (idx < chars.length);

		rootLabel = new String(chars).intern();
	}


	/**
	 * Returns p so a caller can store and use the value in one expression.
	 */
	static Group4 setSelected(TreeSelectionPanel tsPanel, Group4 p) {
		tsPanel.selected = p;
		return p;
	}

	static int getLimit(TreeSelectionPanel tsPanel) {
		return tsPanel.limit;
	}

	static Set getSelectionOf(TreeSelectionPanel tsPanel) {
		return tsPanel.selection;
	}

	static Group4 getSelectedOf(TreeSelectionPanel tsPanel) {
		return tsPanel.selected;
	}

	static ArrayList getItemsOf(TreeSelectionPanel tsPanel) {
		return tsPanel.limitedItems;
	}

	static JTree getTreeOf(TreeSelectionPanel tsPanel) {
		return tsPanel.tree;
	}

}
