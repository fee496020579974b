/*
 * Swing action for an OutlineWindow that selects the item-tree elements linked to chosen tags. It
 * opens a SelectionDialog4 seeded with the tags confirmed last time and does nothing if the dialog
 * is not confirmed. On confirmation it stores the new tag set, clears the item tree's selection
 * and, if the set is not empty, selects each root element with a dependency link in that set. The
 * selected field carries the choice from one invocation into the next dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

class SelectByFilterAction extends AbstractAction {

	SelectByFilterAction(OutlineWindow owner) {
		super();
		// Starts empty, so the first dialog opens with no tags chosen.
		this.selected = new HashSet();
		this.owner = owner;
		Messages2.initAction(this, actionKey);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int[] currentFlags = Group.currentFlags();
		SelectionDialog4 dialog = new SelectionDialog4(null,
				OutlineWindow.getSession(this.owner), this.selected,
				false, OutlineWindow.getFrame(this.owner)
						.getGraphicsConfiguration());
		int[] flags = currentFlags;
		// If the dialog is not confirmed, both the stored tags and the tree's selection stay as
		// they were.
		if (!dialog.isConfirmed()) {
			return;
		}

		this.selected = dialog.getSelected();
		OutlineWindow.getItemTree(this.owner).clearSelection();
		// An empty confirmed set leaves the item tree with nothing selected.
		if (this.selected.isEmpty()) {
			return;
		}

		Iterator elements = OutlineWindow.getRoot(this.owner).getElements()
				.iterator();

		while (elements.hasNext()) {
			ProjectNode element = (ProjectNode) elements.next();
			Iterator links = element.getDependencyLinks().iterator();

			while (links.hasNext()) {
				Tag link = (Tag) links.next();
				// selectItem runs once for each matching link, so an element with three matching
				// links is selected three times.
				if (this.selected.contains(link)) {
					OutlineWindow.getItemTree(this.owner).selectItem(element);
				}

				if (flags == null) {
					return;
				}
			}
		}

	}

	/**
	 * Last confirmed tag set, read by the next dialog.
	 */
	private Set<Tag> selected;
	final OutlineWindow owner;
	private static final String actionKey;

	// Decodes actionKey in place.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 115;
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
						mask = 106;
						break;
					case 1:
						mask = 31;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 114;
						break;
					default:
						mask = 112;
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
