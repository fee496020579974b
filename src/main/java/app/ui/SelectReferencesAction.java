/*
 * Swing action for an OutlineWindow that selects, in the section tree, the catalog leaves used by
 * the items selected in the item tree. It gathers items from each selected row by the row's kind
 * into one set, or gathers every item under the root when nothing is selected. selectNodes then
 * clears the section tree and selects each catalog leaf that any gathered item's filter accepts.
 * DeleteAction reaches selectNodes through selectNodesOf.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SelectReferencesAction extends AbstractAction {

	SelectReferencesAction(OutlineWindow owner) {
		super();
		this.owner = owner;
		Messages2.initAction(this, actionKey);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		OutlineWindow.getSectionTree(this.owner).clearSelection();
		int[] currentFlags = Group.currentFlags();
		HashSet items = new HashSet();
		TreePath[] selectionPaths = OutlineWindow.getItemTree(this.owner)
				.getSelectionPaths();
		int[] flags = currentFlags;
		// With no rows selected, every item under the root is gathered, so all leaves used by any
		// item get selected.
		if (selectionPaths == null || selectionPaths.length == 0) {
			OutlineWindow.doCollectItems(this.owner, items,
					OutlineWindow.getRoot(this.owner));
			if (flags != null) {
				this.selectNodes(items);
				return;
			}
		}

		TreePath[] paths = selectionPaths;
		int length = selectionPaths.length;

		for (int i = 0; i < length; ++i) {
			TreePath path = paths[i];
			Object userObject = ((DefaultMutableTreeNode) path
					.getLastPathComponent()).getUserObject();
			if (flags == null) {
				return;
			}

			// instanceof checks, so subclasses also match, and one user object can pass more than
			// one of these checks.
			if (userObject instanceof ElementRegistry) {
				OutlineWindow.doCollectItems(this.owner, items,
						(ElementRegistry) userObject);
			}

			if (userObject instanceof Collapsible) {
				OutlineWindow.doCollectGroupItems(this.owner, items,
						(Collapsible) userObject);
			}

			if (userObject instanceof ProjectNode) {
				OutlineWindow.doCollectItemTree(this.owner, items,
						(ProjectNode) userObject);
			}

			// A label row stands for its item, so the item's tree is gathered as if the item
			// itself were selected.
			if (userObject instanceof ItemLabel) {
				ItemLabel label = (ItemLabel) userObject;
				OutlineWindow.doCollectItemTree(this.owner, items,
						label.getItem());
			}

			if (flags == null) {
				break;
			}
		}

		this.selectNodes(items);
	}

	/**
	 * Clears the section tree, then selects each catalog leaf that some item's filter accepts. For
	 * example, items using leaves {x, y} and {y, z} select x, y and z, with y selected twice.
	 */
	private void selectNodes(Collection<ProjectNode> items) {
		int[] currentFlags = Group.currentFlags();
		OutlineWindow.getSectionTree(this.owner).clearSelection();
		int[] flags = currentFlags;
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			ProjectNode item = (ProjectNode) iterator.next();
			Filter filter = item.getFlags();
			// Only the catalog's leaves are tested; inner sections are never selected here.
			Iterator columns = OutlineWindow.getCatalog(this.owner)
					.getLeaves().iterator();

			while (columns.hasNext()) {
				Item2 column = (Item2) columns.next();
				if (filter.accepts(column)) {
					OutlineWindow.getSectionTree(this.owner).selectItem(column);
				}

				if (flags == null) {
					return;
				}
			}
		}

	}

	// Lets other actions apply this action's node selection.
	static void selectNodesOf(SelectReferencesAction action, Collection collection) {
		action.selectNodes(collection);
	}

	final OutlineWindow owner;
	private static final String actionKey;

	// Decodes actionKey in place.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 52;
		int state;
		// State 0 rewrites one char at index; state 1 interns the buffer into actionKey once index
		// reaches limit.
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}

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
					// Mask chosen by index modulo 7, then XORed with the fixed key into the char.
					switch (index % 7) {
					case 0:
						mask = 114;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = Byte.MAX_VALUE;
						break;
					default:
						mask = 51;
						break;
					}

					target[targetPosition] = (char) (current ^ (mixKey ^ mask));
					++index;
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
				String decoded = new String(buffer).intern();
				int remaining = limit;
				actionKey = decoded;
				break;
			}

			state = 0;
		}
	}
}
