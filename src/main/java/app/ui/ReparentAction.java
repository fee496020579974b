/*
 * Swing action for an OutlineWindow that removes section assignments. It first lets the window
 * gather its selected items, stops if there are none, then gathers the selected sections. It calls
 * doUnassignSection for every item and section pair and finally repaints the item tree. It is
 * disabled when the window is read-only at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

final class ReparentAction extends AbstractAction {

	final OutlineWindow owner;

	ReparentAction(OutlineWindow owner) {
		super();
		this.owner = owner;
		Messages2.initAction(this, actionKey);
		this.setEnabled(!OutlineWindow.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int[] currentFlags = Group.currentFlags();
		// Runs before the emptiness check below, which reads the owner's selected items.
		OutlineWindow.doCollectSelectedItems(this.owner);
		int[] flags = currentFlags;
		// With no items selected, sections are not gathered and the tree is not repainted.
		if (OutlineWindow.getSelectedItems(this.owner).isEmpty()) {
			return;
		}

		OutlineWindow.doCollectSelectedSections(this.owner);
		Iterator items = OutlineWindow.getSelectedItems(this.owner).iterator();

		while (items.hasNext()) {
			ProjectNode item = (ProjectNode) items.next();
			if (flags == null) {
				break;
			}

			// The section list is walked again for each item; two items and three sections give
			// six unassign calls.
			Iterator columns = OutlineWindow.getSelectedSections(this.owner)
					.iterator();

			while (columns.hasNext()) {
				Item2 column = (Item2) columns.next();
				OutlineWindow.doUnassignSection(this.owner, item, column);
				if (flags == null) {
					break;
				}
			}
		}

		// One repaint after all pairs are handled instead of one per change.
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
		int key = 38;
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
						mask = 45;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = Byte.MAX_VALUE;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 45;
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
