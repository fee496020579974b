/*
 * Swing action for a ListView that moves items to category keys. It refreshes the view's selection
 * and stops if no items are selected. Otherwise it calls clearSelectedItems, then walks the view's
 * selected items and calls moveToKey for each item and each category key. It ends with one repaint
 * of the view's tree. It is disabled when the view is read-only at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

final class ReparentFeatureAction extends AbstractAction {

	final ListView owner;

	ReparentFeatureAction(ListView owner) {
		super();
		this.owner = owner;
		Messages2.initAction(this, actionKey);
		this.setEnabled(!ListView.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int[] currentFlags = Group.currentFlags();
		ListView.refreshSelection(this.owner);
		int[] flags = currentFlags;
		// An empty selection ends the action before clearSelectedItems runs and before any
		// repaint.
		if (ListView.getSelectedItems(this.owner).isEmpty()) {
			return;
		}

		ListView.clearSelectedItems(this.owner);
		Iterator items = ListView.getSelectedItems(this.owner).iterator();

		while (items.hasNext()) {
			ProjectNode item = (ProjectNode) items.next();
			if (flags == null) {
				break;
			}

			// Every category key is applied to each item, so the number of moveToKey calls is the
			// item count times the key count.
			Iterator keys = ListView.getCategoryKeys(this.owner).iterator();

			while (keys.hasNext()) {
				Tag categoryKey = (Tag) keys.next();
				ListView.moveToKey(this.owner, item, categoryKey);
				if (flags == null) {
					break;
				}
			}
		}

		// Repaints once after every move.
		ListView.getTree(this.owner).treeDidChange();
	}

	private static final String actionKey;

	// Decodes actionKey in place.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 96;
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
						mask = 92;
						break;
					case 1:
						mask = 126;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 20;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 103;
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
