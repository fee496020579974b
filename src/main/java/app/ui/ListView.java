/*
 * Window for tagging project items. The constructor copies each element's current tags into saved,
 * builds an item tree of registry, groups and nested items beside a tag list, and registers the
 * frame with WindowNavigator. Toolbar actions reach its state through the static accessors.
 * refreshSelection turns tree selections into leaf items, while clearSelectedItems and moveToKey
 * change tags and mark the window modified. close asks for confirmation when the window is
 * modified and editable, then either restores the saved tags or refreshes the session, reports the
 * answer to the listener and pops the window.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Links the project's items to its tags: the item tree on the left, the tag list on the right.
 */
class ListView {
	private final Session session;
	private final IndexCallback listener;
	private final String title;
	private final boolean readOnly;
	private final JFrame frame;
	private final ElementRegistry root;
	private final JTree tree;
	private final JList<Tag> keyList;
	private final Set<ProjectNode> selectedItems = new HashSet<>();
	/**
	 * Tags each element had when the window opened; close writes them back when the answer is 1.
	 */
	private final Map<ProjectNode, Set<Tag>> saved = new HashMap<>();
	private boolean modified = false;
	private boolean closed = false;

	ListView(Session session, IndexCallback listener, String title, GraphicsConfiguration gc) {
		this.session = session;
		this.listener = listener;
		this.title = title;
		// A read-only window never asks on close and treats the answer as 0.
		this.readOnly = !Session.isSafe(session);
		this.root = session.getRegistry();
		// Each tag set is copied into a new HashSet, so later tag edits do not alter the saved
		// copy.
		for (ProjectNode n : root.getElements())
			saved.put(n, new HashSet<>(n.getDependencyLinks().getTags()));

		frame = Messages2.createFrame(title, gc);
		// The close box does nothing by itself; close() decides, and it may refuse when the user
		// cancels.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		Container pane = frame.getContentPane();

		DefaultMutableTreeNode top = new DefaultMutableTreeNode(root);
		for (Collapsible g : root.getGroups()) {
			DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(g);
			for (ProjectNode n : g.getItems())
				groupNode.add(buildItemNode(n));
			top.add(groupNode);
		}
		tree = new JTree(top);

		DefaultListModel<Tag> keys = new DefaultListModel<>();
		for (Tag t : session.getSettings().getTags())
			keys.addElement(t);
		keyList = new JList<>(keys);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(keyList));
		split.setResizeWeight(0.5);
		pane.add(split, BorderLayout.CENTER);

		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(new SelectionAction(this));
		bar.add(new ReparentFeatureAction(this));
		bar.add(Box.createHorizontalGlue());
		bar.add(ButtonFactory.create());
		pane.add(bar, BorderLayout.NORTH);

		WindowHelper.setup(frame);
		WindowHelper.finish(frame);
		WindowNavigator.push(session, frame);
	}

	private DefaultMutableTreeNode buildItemNode(ProjectNode n) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(n);
		for (ProjectNode i : n.getChildren())
			result.add(buildItemNode(i));
		return result;
	}

	private void close() {
		if (closed)
			return;
		// Answer 0, keep changes, is assumed when no dialog is shown.
		int answer = 0;
		if (!readOnly && modified)
			answer = Dialogs.askConfirm(title, frame.getGraphicsConfiguration());
		// Answer 1 restores every node's saved tags. Any answer other than 0 or 1 cancels and
		// leaves the window open and not closed.
		if (answer == 1) {
			for (Map.Entry<ProjectNode, Set<Tag>> e : saved.entrySet())
				e.getKey().setDependencies(e.getValue());
		} else if (answer != 0) {
			return;
		}
		// Keeping changes refreshes the session only when something was modified.
		if (answer == 0 && modified)
			session.refreshAll();
		// Set before notifying, so a later close call returns at once and the listener hears the
		// answer only once.
		closed = true;
		if (listener != null)
			listener.onIndex(answer);
		WindowNavigator.pop(session);
	}

	/** Clears the tag selection. */
	void clearSelection() {
		keyList.clearSelection();
	}

	/** Adds a tag to the tag selection. */
	void select(Tag tag) {
		int index = ((DefaultListModel<Tag>) keyList.getModel()).indexOf(tag);
		// A tag not in the list gives -1 and is skipped; otherwise it is added to the existing
		// selection.
		if (index >= 0)
			keyList.addSelectionInterval(index, index);
	}

	// Accessors used by the window's actions.
	static boolean isReadOnly(ListView view) {
		return view.readOnly;
	}

	static void refreshSelection(ListView view) {
		// The set is rebuilt from scratch on each call, and an empty tree selection leaves it
		// empty.
		view.selectedItems.clear();
		TreePath[] paths = view.tree.getSelectionPaths();
		if (paths == null)
			return;
		for (TreePath path : paths) {
			Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			// The root, a group or an item all expand to leaf items through collect. The set drops
			// duplicates when a node and its ancestor are both selected.
			if (obj instanceof ElementRegistry)
				collect(view, view.selectedItems, (ElementRegistry) obj);
			else if (obj instanceof Collapsible)
				collect(view, view.selectedItems, (Collapsible) obj);
			else if (obj instanceof ProjectNode)
				collect(view, view.selectedItems, (ProjectNode) obj);
		}
	}

	static Set<ProjectNode> getSelectedItems(ListView view) {
		return view.selectedItems;
	}

	/** Removes every tag from the selected items. */
	static void clearSelectedItems(ListView view) {
		for (ProjectNode item : view.selectedItems) {
			// Items without tags are skipped, so modified stays false when nothing changed.
			if (item.getDependencyLinks().isEmpty())
				continue;
			item.setDependencies(new HashSet<>());
			view.modified = true;
		}
	}

	static List<Tag> getCategoryKeys(ListView view) {
		return view.keyList.getSelectedValuesList();
	}

	static void moveToKey(ListView view, ProjectNode item, Tag key) {
		item.addDependency(key);
		view.modified = true;
	}

	static JTree getTree(ListView view) {
		return view.tree;
	}

	/**
	 * Returns the view itself.
	 */
	static ListView getSelectionModel(ListView view) {
		return view;
	}

	static ElementRegistry getRoot(ListView view) {
		return view.root;
	}

	static TagList getSource(ListView view) {
		return view.session.getSettings();
	}

	static void collect(ListView view, Set<ProjectNode> items, ElementRegistry registry) {
		for (ProjectNode n : registry.getElements())
			collect(view, items, n);
	}

	static void collect(ListView view, Set<ProjectNode> items, Collapsible group) {
		for (ProjectNode n : group.getItems())
			collect(view, items, n);
	}

	static void collect(ListView view, Set<ProjectNode> items, ProjectNode item) {
		// Only items without children of their own are added. For example, item A with leaf
		// children B and C adds B and C, not A.
		if (!item.hasOwnChildren()) {
			items.add(item);
			return;
		}
		for (ProjectNode n : item.getChildren())
			collect(view, items, n);
	}
}
