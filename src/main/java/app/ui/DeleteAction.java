/*
 * Swing action with two paths, chosen by how it is built. The window-specific constructors wrap a
 * task in a Runnable through the private constructor, which leaves owner null. The OutlineWindow
 * constructor leaves work null, so actionPerformed takes the outline branch instead. That branch
 * gathers the items behind every selected item-tree row into one set, flushes each item's flags
 * and removes it from the window's history. It then has the window's navigator reselect sections
 * for those items and repaints the tree. Every constructor labels the action through
 * Messages2.initAction with the static actionKey.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class DeleteAction extends AbstractAction {

	/**
	 * Set only by the OutlineWindow constructor; the Runnable-based instances keep it null and
	 * never reach the outline branch.
	 */
	final OutlineWindow owner;

	/**
	 * Non-null exactly for instances built through the private constructor; actionPerformed runs
	 * it and returns before touching owner.
	 */
	private final Runnable work;

	DeleteAction(OutlineWindow owner) {
		super();
		this.owner = owner;
		// A null work sends actionPerformed down the outline branch.
		this.work = null;
		Messages2.initAction(this, actionKey);
		// Enabled state reflects read-only status at construction time only.
		this.setEnabled(!OutlineWindow.isReadOnly(owner));
	}

	/** Opens the diagram of the visible rows of the left tree. */
	DeleteAction(BrowserWindow owner) {
		// The ScaleDialog is created on first use and stored on the window; the value returned by
		// setDetailsListener becomes the view, so later runs reuse the same dialog.
		this(() -> {
			ScaleDialog view = BrowserWindow.getDetailsListener(owner);
			if (view == null) {
				view = BrowserWindow.setDetailsListener(owner, new ScaleDialog(BrowserWindow.getSession(owner),
						BrowserWindow.getTitle(owner), BrowserWindow.getFrame(owner)));
			}
			view.setVisible(true);
			// Publishing runs after the dialog has been made visible.
			BrowserWindow.runPublishDetails(owner);
		});
	}

	/** Deletes the selected groups and items from the item tree. */
	DeleteAction(DeviceWindow owner) {
		// deleteNodes checks read-only again when it runs, besides the enabled flag set below.
		this(() -> deleteNodes(owner));
		this.setEnabled(!DeviceWindow.isReadOnly(owner));
	}

	/** Resets the selected cells of the current view. */
	DeleteAction(MainWindow2 owner) {
		this(() -> {
			if (!MainWindow2.accessReadOnly(owner)) {
				owner.currentPanel().reset();
			}
		});
	}

	/** Adds a copy of the selected profile under a new name; its data are copied when the changes are applied. */
	DeleteAction(SyncWindow owner) {
		this(() -> {
			// A read-only or disabled window ends the task before anything is read from the list.
			if (SyncWindow.isReadOnly(owner) || !SyncWindow.isEnabled(owner)) {
				return;
			}
			ListItem selected = (ListItem) SyncWindow.getList(owner).getSelectedValue();
			if (selected == null) {
				return;
			}
			// A null name from the prompt ends the task with nothing queued or added.
			String name = AddAction.askName(owner, selected.item.getName());
			if (name == null) {
				return;
			}
			Person copy = new Person(name, "", SyncWindow.getSession(owner));
			// The copy is queued together with its source profile in the window's pending changes,
			// while the list entry is added right away below.
			SyncWindow.getPendingChanges(owner).add(TaggedPair.alternate(copy, selected.item));
			ListItem item = new ListItem(copy);
			SyncWindow.getListModel(owner).addElement(item);
			// JList.setSelectedValue with true also scrolls the new entry into view.
			SyncWindow.getList(owner).setSelectedValue(item, true);
			SyncWindow.recordChange(owner);
		});
		this.setEnabled(!SyncWindow.isReadOnly(owner));
	}

	/** Makes the selected cells of the clicked column read-only again. */
	DeleteAction(TableMouseHandler handler) {
		this(() -> {
			// In read-only mode the task does nothing, so the modified flag and repaint only
			// follow a real change.
			if (!TreeTablePanel.isReadOnly(handler.owner)) {
				handler.owner.setEditable(false);
				TreeTablePanel.setModified(handler.owner, true);
				handler.owner.repaintAll();
			}
		});
		this.setEnabled(!TreeTablePanel.isReadOnly(handler.owner));
	}

	/**
	 * Shared by all window-specific constructors; leaving owner null is fine because
	 * actionPerformed runs work and returns first.
	 */
	private DeleteAction(Runnable work) {
		super();
		this.owner = null;
		this.work = work;
		Messages2.initAction(this, actionKey);
	}

	/**
	 * Removes each selected node from the tree model, then calls execute on the window once.
	 */
	private static void deleteNodes(DeviceWindow owner) {
		if (DeviceWindow.isReadOnly(owner)) {
			return;
		}
		Object root = DeviceWindow.getTreeModel(owner).getRoot();
		for (DefaultMutableTreeNode node : DeviceWindow.getSelectedNodesOf(owner)) {
			// Skips the root, which has no parent and would make
			// DefaultTreeModel.removeNodeFromParent throw, and skips nodes already cut off.
			// Example: if both a group and its child are selected and the group is removed first,
			// the child's getRoot() is now the group, so it is skipped.
			if (node != root && node.getRoot() == root) {
				DeviceWindow.getTreeModel(owner).removeNodeFromParent(node);
			}
		}
		owner.execute();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (this.work != null) {
			this.work.run();
			return;
		}
		int[] currentFlags = Group.currentFlags();
		// One set across all selected rows, so an item reached from two rows is gathered once.
		Set items = new HashSet();
		int[] flags = currentFlags;
		TreePath[] selectionPaths = OutlineWindow.getItemTree(this.owner).getSelectionPaths();
		// With no selection nothing is removed and neither the navigator nor the tree is touched.
		if (selectionPaths == null || selectionPaths.length == 0) {
			return;
		}

		TreePath[] paths = selectionPaths;
		int length = selectionPaths.length;

		for (int i = 0; i < length; ++i) {
			TreePath path = paths[i];
			Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (flags == null) {
				return;
			}

			// Exact class comparisons, so subclasses of these types are not matched here
			// (SelectReferencesAction uses instanceof instead).
			if (userObject.getClass() == ElementRegistry.class) {
				OutlineWindow.doCollectItems(this.owner, items, (ElementRegistry) userObject);
			}

			if (userObject.getClass() == Collapsible.class) {
				OutlineWindow.doCollectGroupItems(this.owner, items, (Collapsible) userObject);
			}

			if (userObject.getClass() == ProjectNode.class) {
				OutlineWindow.doCollectItemTree(this.owner, items,
						(ProjectNode) userObject);
			}

			// This pass sits inside the row loop and walks the whole accumulated set, so items
			// gathered for earlier rows are flushed and removed again on each later row.
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				ProjectNode item = (ProjectNode) iterator.next();
				item.getFlags().flush();
				OutlineWindow.getHistory(this.owner).removeItem(item);
				if (flags == null) {
					break;
				}
			}

			if (flags == null) {
				break;
			}
		}

		// The removed items are handed to the navigator's selectNodes, which clears and rebuilds
		// the section-tree selection from them.
		SelectReferencesAction.selectNodesOf(OutlineWindow.getNavigator(this.owner), items);
		OutlineWindow.getItemTree(this.owner).treeDidChange();
	}

	private static final String actionKey;

	// Decodes actionKey in place.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 99;
		int state;
		// A buffer of length one starts in the rewrite state; any other length starts in the check
		// state.
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}

		// State 0 rewrites the char at index and moves on; state 1 stores the interned string once
		// index reaches limit, otherwise it returns to state 0.
		while (true) {
			if (state == 0) {
				int currentKey = key;
				char[] source = buffer;
				int position = index;

				while (true) {
					char[] target = source;
					int targetPosition = position;
					int mixKey = currentKey;
					char current = source[position];
					int mask;
					// The mask cycles through seven values by index modulo 7 and is combined by
					// XOR with the fixed key.
					switch (index % 7) {
					case 0:
						mask = 127;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 114;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 14;
						break;
					default:
						mask = 78;
						break;
					}

					target[targetPosition] = (char) (current ^ (mixKey ^ mask));
					++index;
					// key is a nonzero constant, so the inner loop rewrites exactly one char per
					// pass.
					if (key != 0) {
						break;
					}

					currentKey = key;
					source = buffer;
					position = key;
				}

				state = 1;
				continue;
			}

			int currentLimit = limit;
			char[] source = buffer;
			int currentKey = key;
			limit = currentLimit;
			if (currentLimit <= index) {
				// The whole buffer is turned into an interned string only after every char has
				// been rewritten.
				String decoded = new String(buffer).intern();
				int remaining = limit;
				actionKey = decoded;
				break;
			}

			state = 0;
		}
	}
}
