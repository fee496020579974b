/*
 * Swing action for an OutlineWindow that selects items by category, descendants included. It
 * clears the item tree's selection, then takes every Item2 behind the selected rows of the section
 * tree and gathers it together with all its descendants into one set. Each root element whose
 * filter accepts any gathered category is then selected in the item tree. collectDescendants does
 * the gathering by recursion.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SelectDescendantsAction extends AbstractAction {

	final OutlineWindow owner;

	SelectDescendantsAction(OutlineWindow owner) {
		super();
		this.owner = owner;
		Messages2.initAction(this, actionKey);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int[] currentFlags = Group.currentFlags();
		// Cleared before the section selection is read, so with no sections selected the action
		// leaves nothing selected.
		OutlineWindow.getItemTree(this.owner).clearSelection();
		int[] flags = currentFlags;
		TreePath[] selectionPaths = OutlineWindow.getSectionTree(this.owner)
				.getSelectionPaths();
		if (selectionPaths != null && selectionPaths.length != 0) {
			// A set, so a category selected together with one of its ancestors is gathered only
			// once.
			Set categories = new HashSet();
			TreePath[] paths = selectionPaths;
			int length = selectionPaths.length;

			for (int i = 0; i < length; ++i) {
				TreePath path = paths[i];
				Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent())
						.getUserObject();
				// Rows whose user object is not an Item2 add nothing.
				if (userObject instanceof Item2) {
					this.collectDescendants(categories, (Item2) userObject);
				}

				if (flags == null) {
					break;
				}
			}

			Iterator elements = OutlineWindow.getRoot(this.owner).getElements()
					.iterator();

			while (elements.hasNext()) {
				ProjectNode element = (ProjectNode) elements.next();
				Filter filter = element.getFlags();
				Iterator iterator = categories.iterator();

				while (iterator.hasNext()) {
					Item2 category = (Item2) iterator.next();
					// Each accepted category triggers a selectItem call, so an element accepted by
					// two categories is selected twice.
					if (filter.accepts(category)) {
						OutlineWindow.getItemTree(this.owner).selectItem(element);
					}

					if (flags == null) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Depth first: the category is added before its children are visited, and recursion depth
	 * grows with tree depth. Example: A with children B and C, where C has child D, adds A, B, C
	 * and D in that order.
	 */
	private void collectDescendants(Set<Item2> categories, Item2 category) {
		int[] currentFlags = Group.currentFlags();
		categories.add(category);
		int[] flags = currentFlags;
		// Leaf categories stop the recursion here.
		if (category.hasChildren()) {
			Iterator children = category.getChildren().iterator();

			while (children.hasNext()) {
				Item2 child = (Item2) children.next();
				this.collectDescendants(categories, child);
				if (flags == null) {
					break;
				}
			}
		}

	}

	private static final String actionKey;

	// Decodes actionKey in place.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 103;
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
					switch (index % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 14;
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
