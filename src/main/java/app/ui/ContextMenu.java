package app.ui;

import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ContextMenu {

	static final String labelFirst;
	static final String labelSecond;

	private final ExportCache provider;
	private final BaseGraphView view;
	private JMenu fourthMenu;
	private JMenu thirdMenu;
	private JMenu secondMenu;
	private JMenu firstMenu;
	private final Window owner;
	private static final String[] labels;
	private static final String[] strings;

	ContextMenu(final Window owner, final Session session, final BaseGraphView view) {
		this.owner = owner;
		this.provider = session.getExportCache();
		this.view = view;
	}

	static BaseGraphView getView(final ContextMenu menu) {
		return menu.view;
	}

	static ExportCache getProvider(final ContextMenu menu) {
		return menu.provider;
	}

	static Window getOwner(final ContextMenu menu) {
		return menu.owner;
	}

	static void refreshMenus(final ContextMenu menu) {
		menu.populateMenus();
	}

	JPopupMenu buildMenu() {
		final JPopupMenu menu = new JPopupMenu(Messages2.get(strings[5]));
		populateMenus();
		menu.add(new ResetItem(this, null));
		menu.add(firstMenu);
		menu.add(secondMenu);
		menu.addSeparator();
		menu.add(thirdMenu);
		menu.add(fourthMenu);
		return menu;
	}

	private void populateMenus() {
		final boolean b = BaseCanvas.bitFlag() != 0;
		if (firstMenu == null) {
			this.firstMenu = new JMenu(Messages2.get(strings[3]));
			if (b) {
				firstMenu.removeAll();
			}
		} else {
			firstMenu.removeAll();
		}
		final Collection names = provider.names();
		Iterator<String> iterator = names.iterator();
		while (true) {
			if (iterator.hasNext()) {
				final String string = iterator.next();
				firstMenu.add(new LayerMenuItem(this, string, null));
				if (!b) {
					continue;
				}
			} else if (this.secondMenu == null) {
				this.secondMenu = new JMenu(Messages2.get(strings[6]));
				if (!b) {
					break;
				}
			}
			secondMenu.removeAll();
			break;
		}

		iterator = names.iterator();
		while (true) {
			if (iterator.hasNext()) {
				final String string = iterator.next();
				secondMenu.add(new ViewMenuItem(this, string, null));
				if (!b) {
					continue;
				}
			} else if (this.thirdMenu == null) {
				this.thirdMenu = new JMenu(Messages2.get(strings[0]));
				if (!b) {
					break;
				}
			}
			thirdMenu.removeAll();
			break;
		}

		iterator = names.iterator();
		while (true) {
			if (iterator.hasNext()) {
				final String string = iterator.next();
				thirdMenu.add(new EntryMenuItem(this, string, null));
				if (!b) {
					continue;
				}
			} else if (fourthMenu == null) {
				this.fourthMenu = new JMenu(Messages2.get(strings[2]));
				if (!b) {
					break;
				}
			}
			fourthMenu.removeAll();
			break;
		}

		iterator = names.iterator();
		while (iterator.hasNext()) {
			final String string = iterator.next();
			fourthMenu.add(new ExtraMenuItem(this, string, null));
			if (b) {
				break;
			}
		}
	}

	static {
		// Decodes the string table: two encoded parts, each a run of length-prefixed entries
		final String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 104;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 2;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 125;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
			} else if (!secondPart) {
				data = "";
				dataLength = "".length();
				partLength = '\u0004';
				pos = -1;
				key = 70;
				secondPart = true;
			} else {
				break;
			}
		}

		strings = decoded;
		labelFirst = Messages2.get(strings[4]);
		labelSecond = Messages2.get(strings[1]);
		labels = new String[] {labelFirst, labelSecond};
	}
}
