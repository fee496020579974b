package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class BrowserFrame {
	private final boolean readOnly;
	private JFrame frame;
	private final Session context;
	private IndexCallback listener;
	private Category model;
	private List<Item3> items = new ArrayList<Item3>();
	private Set<Item3> checked = new HashSet<Item3>();
	private CompletionTree tree;
	private boolean dirty = false;

	private JScrollPane scrollPane;
	private String title;
	private static final String KEY_FIRST;
	private static final String KEY_SECOND;
	private static final String[] KEYS;
	private static final String[] STRINGS;

	static {
		// Decodes the string table in two passes.
		String[] table = new String[7];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 51;
		boolean lastPass = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 63;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 64;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 68;
			lastPass = true;
		}
		STRINGS = table;
		KEY_FIRST = Messages2.translate(STRINGS[5]);
		KEY_SECOND = Messages2.translate(STRINGS[4]);
		KEYS = new String[] { KEY_FIRST, KEY_SECOND };
	}

	public BrowserFrame(Window parent, Session context, Category model,
			IndexCallback listener, String title) {
		this.model = model;
		this.context = context;
		this.listener = listener;
		this.readOnly = !Session.isSafe(context);

		this.title = title;
		frame = Messages2.createFrame(this.title, parent
				.getGraphicsConfiguration());
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowHandler(this, null));
		buildLayout();
		frame.setLocationRelativeTo(parent);
	}

	private void buildLayout() {
		String[] strings = MainFrame.getStrings();

		for (Item3 item : model.getItems()) {
			items.add(item);
			if (item.isChecked())
				checked.add(item);
			if (strings != null)
				break;
		}

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new ExpandAction(this));
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new RefreshAction6(this));
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new SetAllAction(this, true));
		toolBar.add(new SetAllAction(this, false));
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new DeleteAction2(this));
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new MoveUpAction2(this));
		toolBar.add(ButtonFactory.createButton(STRINGS[6]));
		toolBar.add(new HelpAction(this));
		frame.getContentPane().add(toolBar, STRINGS[0]);

		buildTree();

		frame.setSize(WindowHelper.sizeFor(frame, 50, 50));
		WindowHelper.fit(frame);
		WindowNavigator.push(context, frame);
	}

	private void buildTree() {
		DefaultMutableTreeNode root = createNode(model);
		tree = new CompletionTree(context, root);
		tree.setCellRenderer(new ItemCellRenderer(context));
		tree.addSelectionRow(0);
		tree.addMouseListener(new TreeMouseListener(tree));
		if (!readOnly) {
			DeleteAction2 deleteAction = new DeleteAction2(this);
			String[] strings = BrowserFrame.STRINGS;
			KeyStroke ks = KeyStroke.getKeyStroke(strings[2]);
			tree.registerKeyboardAction(deleteAction, strings[3], ks,
					JComponent.WHEN_FOCUSED);
		}
		if (scrollPane != null) {
			frame.getContentPane().remove(scrollPane);
		}
		scrollPane = new JScrollPane(tree);
		frame.getContentPane().add(scrollPane, BrowserFrame.STRINGS[1]);
		frame.validate();
	}

	private DefaultMutableTreeNode createNode(Category model) {
		String[] strings = MainFrame.getStrings();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(model);
		for (Item3 item : model.getItems()) {
			if (strings != null)
				return root;
			root.add(new DefaultMutableTreeNode(item));
			if (strings != null)
				break;
		}
		return root;
	}

	private void save() {
		String[] strings = MainFrame.getStrings();
		Iterator<ProjectNode> it = context.getRegistry().getElements()
				.iterator();
		while (true) {
			if (it.hasNext()) {
				it.next().resetState();
				if (strings != null)
					break;
				if (strings == null)
					continue;
			}
			context.refreshAll();
			WindowNavigator.pop(context);
			break;
		}
		if (listener != null)
			listener.onIndex(0);
	}

	private void resetItems() {
		List<Item3> rows = model.getItems();
		String[] strings = MainFrame.getStrings();
		rows.clear();
		Iterator<Item3> it = items.iterator();
		while (true) {
			if (it.hasNext()) {
				Item3 item = it.next();
				rows.add(item);
				item.setChecked(checked.contains(item));
				if (strings != null) {
					break;
				}
				if (strings == null) {
					continue;
				}
			}
			WindowNavigator.pop(context);
			break;
		}
		if (listener != null)
			listener.onIndex(1);
	}

	private boolean isEditable() {
		return !readOnly && dirty;
	}

	private void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	static boolean isReadOnly(BrowserFrame ctx) {
		return ctx.readOnly;
	}

	static JFrame getFrame(BrowserFrame ctx) {
		return ctx.frame;
	}

	static String getTitle(BrowserFrame ctx) {
		return ctx.title;
	}

	static Category getModel(BrowserFrame ctx) {
		return ctx.model;
	}

	static void rebuildTree(BrowserFrame ctx) {
		ctx.buildTree();
	}

	static void setDirtyFlag(BrowserFrame ctx, boolean dirty) {
		ctx.setDirty(dirty);
	}

	static CompletionTree getTree(BrowserFrame ctx) {
		return ctx.tree;
	}

	static String[] getStrings() {
		return KEYS;
	}

	static void saveAll(BrowserFrame ctx) {
		ctx.save();
	}

	static boolean isEditing(BrowserFrame ctx) {
		return ctx.isEditable();
	}

	static void resetAll(BrowserFrame ctx) {
		ctx.resetItems();
	}
}
