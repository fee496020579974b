package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.text.ParseException;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class GraphDialog {
	private final boolean compact;
	private ContextMenuBuilder layerMenu;
	private ContextMenu contextMenu;
	private JCheckBox checkBox;
	protected final Session context;
	protected BaseGraphView view;
	protected JDialog dialog;
	private JTextField zoomField;
	protected double zoom;
	private static final String[] strings;

	public GraphDialog(final Session session, final String string, final Window owner, final BaseGraphView baseGraphView) {
		this.compact = Edition.isUnlicensed();
		this.zoom = 1.0;
		this.context = session;
		this.view = baseGraphView;
		this.dialog = new JDialog(owner);
		dialog.setTitle(string);
		final JToolBar toolBar = buildToolBar();
		dialog.getContentPane().add(toolBar, strings[0]);
		dialog.getContentPane().add(new JScrollPane(baseGraphView));
		dialog.setSize(WindowHelper.sizeFor(dialog, 80, 100));
		WindowHelper.centerWindow((Component) dialog);
		dialog.setVisible(true);
	}

	private JToolBar buildToolBar() {
		final JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new ToolItem1(this));
		toolBar.add(new ToolItem2(this));
		toolBar.add(new ToolItem3(this));
		zoomField = new JTextField();
		zoomField.setColumns(5);
		final Dimension preferredSize = zoomField.getPreferredSize();
		zoomField.setMaximumSize(preferredSize);
		zoomField.setText(ExpressionParser.format(zoom));
		zoomField.addActionListener(event-> {
				final String text = zoomField.getText();
				try {
					zoom = ExpressionParser.parse(text);
					view.setZoom(zoom);
				} catch (ParseException exception) {
					Dialogs.showFailure(Messages2.get(strings[4]), context, Messages2.format(strings[2], text));
				} catch (Exception cause) {
					Dialogs.showError(context, Messages2.get(strings[5]), cause);
				}
		});
		toolBar.add(zoomField);
		toolBar.add(Box.createHorizontalGlue());
		if (view instanceof GraphPanel) {
			toolBar.add(new LayerItem(this, LayoutMode.LAYERS));
			toolBar.add(new LayerItem(this, LayoutMode.VERT));
			toolBar.add(new LayerItem(this, LayoutMode.CIRCLE));
		}
		if (view instanceof DiagramPanel2) {
			contextMenu = new ContextMenu(dialog, context, view);
			final JPopupMenu menu = contextMenu.buildMenu();
			toolBar.add(menu);
		}
		if (view instanceof GraphPanel) {
			layerMenu = new ContextMenuBuilder(dialog, context, (GraphPanel) view);
			final JPopupMenu menu2 = layerMenu.createPopupMenu();
			toolBar.add(menu2);
		}
		final JButton button = new JButton(strings[1]);
		button.addMouseListener(new ClickHandler(this, null));
		toolBar.add(button);
		this.checkBox = new JCheckBox(strings[3]);
		checkBox.setSelected(view.compactMode);
		checkBox.addActionListener(new CompactListener(this));
		toolBar.add(checkBox);
		toolBar.add(new ToolItem4(this));
		toolBar.add(Box.createHorizontalGlue());
		return toolBar;
	}

	public void setVisible(final boolean b) {
		dialog.setVisible(b);
	}

	public void resetView() {
		view.refresh();
	}

	public void loadItems(final List<Object> list) {
		view.onListChanged(list);
	}

	static {
		// Decodes the string table: two encoded parts, each a run of length-prefixed entries
		final String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 64;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			final char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 91;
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
				partLength = '\u0005';
				pos = -1;
				key = 50;
				secondPart = true;
			} else {
				break;
			}
		}

		strings = decoded;
	}
}
