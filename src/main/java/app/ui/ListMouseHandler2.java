package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Handles mouse interactions on the list.
 */
class ListMouseHandler2 extends MouseAdapter {
	private final JList<Item2> list;
	private final DefaultListModel<Item2> model;
	private JPopupMenu listPopup;
	private JMenu listMenu;

	/**
	 * Creates the list manager
	 * 
	 * @param owner owning panel
	 * @param list  list
	 * @param model model
	 */
	ListMouseHandler2(final TreeTablePanel owner, final JList<Item2> list, final DefaultListModel<Item2> model) {
		this.owner = owner;
		this.list = list;
		this.model = model;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		final int[] flags = AbstractViewPanel.getFlags();
		if (SwingUtilities.isLeftMouseButton(event)) {
			selectRowAt(event);
			if (flags != null)
				return;
		}
		if (FeatureFlags.isEnabled(labels[1]))
			showListMenu(event);
	}

	/**
	 * Selects the row under the event point.
	 * 
	 * @param event event
	 */
	private void selectRowAt(MouseEvent event) {
		int index = list.locationToIndex(event.getPoint());
		if (index < 0)
			return;
		list.setSelectedIndex(index);
		Item2 item = model.elementAt(index);
		owner.setController(item);
	}

	/**
	 * Shows the popup menu of the list.
	 * 
	 * @param event the mouse event that triggered the request
	 */
	private void showListMenu(MouseEvent event) {
		if (listPopup == null) {
			listPopup = new JPopupMenu();
			listPopup.add(new ShowOrderAction(this, 0));
			listPopup.add(new ShowOrderAction(this, 1));
			listMenu = new JMenu(labels[0]);
			listPopup.add(listMenu);
		}
		try {
			int index = list.locationToIndex(event.getPoint());
			list.setSelectedIndex(index);
			Item2 item = model.elementAt(index);
			SystemLoader.populate(listMenu, item, TreeTablePanel.getDocument(owner));
		} catch (Exception e) {
			// no item under the pointer: the menu is shown anyway
		}
		listPopup.show(TreeTablePanel.getFilterPanel(owner), event.getX(), event.getY());
	}

	static DefaultListModel<Item2> modelOf(ListMouseHandler2 handler) {
		return handler.model;
	}

	/**
	 * Owning panel
	 */
	final TreeTablePanel owner;

	private static final String[] labels;

	static {
		final String[] data = new String[2];
		final int[] mask = { 75, 21, 48, 84, 126, 86, 10 };
		int key = 0;
		String buffer = "";
		int len = buffer.length();
		char chunk = 3;
		int offset = -1;
		int cipher = 107;
		// each entry is preceded by its length, except the first one
		while (len > 0) {
			offset++;
			char[] content = buffer.substring(offset, offset + chunk).toCharArray();
			int pos = 0;
			do {
				content[pos] = (char) (content[pos] ^ (cipher ^ mask[pos % 7]));
				pos++;
			} while (pos < content.length);
			data[key++] = new String(content).intern();
			if ((offset += chunk) < len) {
				chunk = buffer.charAt(offset);
				continue;
			}
			break;
		}
		labels = data;
	}
}
