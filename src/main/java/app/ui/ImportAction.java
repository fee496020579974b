/*
 * Swing action that either runs a window-specific task or, for an OutlineWindow, asks for a target
 * through an ImportDialog and selects the matching items. The public constructors other than the
 * OutlineWindow one wrap their task in a Runnable through the private constructor, and
 * actionPerformed runs that Runnable when it is present. The outline branch keeps the last dialog
 * result in the result field and passes it into the next dialog. It then clears the item tree's
 * selection and selects each root element whose target is that same object.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

class ImportAction extends AbstractAction {

	ImportAction(OutlineWindow owner) {
		super();
		this.owner = owner;
		this.work = null;
		Messages2.initAction(this, actionKey);
	}

	/** Takes away the links from every item selected in the left tree to every item selected in the right tree. */
	ImportAction(BrowserWindow owner) {
		// Both sides are captured before their selections are read, so the sets below reflect the
		// current trees.
		this(() -> {
			BrowserWindow.runCaptureLeft(owner);
			BrowserWindow.runCaptureRight(owner);
			Set<ProjectNode> from = BrowserWindow.getLeftSelection(owner);
			Set<ProjectNode> to = BrowserWindow.getRightSelection(owner);
			// If either side is empty the task returns before any undo group is begun.
			if (from.isEmpty() || to.isEmpty()) {
				return;
			}
			BrowserWindow.getUndoManagerOf(owner).beginGroup();
			// Every left item is disconnected from every right item; two left and three right
			// items give six disconnect calls.
			for (ProjectNode source : from) {
				for (ProjectNode target : to) {
					owner.disconnect(source, target);
				}
			}
			// The left model is refreshed once after all disconnects, then the selection is
			// revealed.
			BrowserWindow.getLeftModel(owner).refresh();
			BrowserWindow.runRevealSelected(owner);
		});
		this.setEnabled(!BrowserWindow.isReadOnly(owner));
	}

	/** Reads entries from a file the user chooses into the window's project and shows the tree anew. */
	ImportAction(DeviceWindow owner) {
		this(() -> {
			DocumentOpener.openDocument(DeviceWindow.getDevice(owner),
					DeviceWindow.getFrame(owner).getGraphicsConfiguration());
			// The tree is rebuilt only after the document has been read, so it shows the imported
			// entries.
			DeviceWindow.rebuildTreeOf(owner);
			owner.execute();
		});
		this.setEnabled(!DeviceWindow.isReadOnly(owner));
	}

	/** Reads entries from a file the user chooses into the window's project and builds the table anew. */
	ImportAction(MainWindow owner) {
		this(() -> {
			DocumentOpener.openDocument(MainWindow.getContext(owner),
					MainWindow.getFrame(owner).getGraphicsConfiguration());
			// The table is rebuilt after the document has been read, then execute runs on the
			// window.
			MainWindow.rebuild(owner);
			owner.execute();
		});
		this.setEnabled(!MainWindow.isReadOnly(owner));
	}

	ImportAction(MainWindow3 owner) {
		// Delegates to whichever view is selected when the action fires; this constructor does not
		// set the enabled state.
		this(() -> MainWindow3.getSelectedView(owner).importData());
	}

	private ImportAction(Runnable work) {
		super();
		this.owner = null;
		this.work = work;
		Messages2.initAction(this, actionKey);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (this.work != null) {
			this.work.run();
			return;
		}
		int[] currentFlags = Group.currentFlags();
		// The previous result goes into the new dialog before show() replaces it.
		ImportDialog dialog = new ImportDialog(OutlineWindow.getSession(this.owner),
				this.result, OutlineWindow.getFrame(this.owner)
						.getGraphicsConfiguration());
		int[] flags = currentFlags;
		this.result = dialog.show();
		// Clearing first means only elements matching the new result end up selected.
		OutlineWindow.getItemTree(this.owner).clearSelection();
		Iterator elements = OutlineWindow.getRoot(this.owner).getElements()
				.iterator();

		while (elements.hasNext()) {
			ProjectNode element = (ProjectNode) elements.next();
			// Identity comparison; a null result selects the elements whose target is null.
			if (this.result == element.getTarget()) {
				OutlineWindow.getItemTree(this.owner).selectItem(element);
			}

			if (flags == null) {
				break;
			}
		}

	}

	/**
	 * Last value returned by the dialog, carried from one invocation to the next.
	 */
	private Group result;
	final OutlineWindow owner;
	private final Runnable work;
	private static final String actionKey;

	// Decodes actionKey in place.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int key = 15;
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
						mask = 12;
						break;
					case 1:
						mask = 112;
						break;
					case 2:
						mask = 81;
						break;
					case 3:
						mask = 27;
						break;
					case 4:
						mask = 37;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 64;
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
