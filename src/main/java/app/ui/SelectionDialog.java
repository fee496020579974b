package app.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

abstract class SelectionDialog {
	private final boolean accessible = Edition.isUnlicensed();
	private final Session model;
	private final IndexCallback callback;
	private final JDialog dialog;
	private final Set<Person> selected = new HashSet<Person>();
	private final String caption;
	protected final String title;

	private ItemListModel itemList;

	private JTree tree;

	private static final String[] STRINGS;

	static {
		// Decodes the string table in two passes.
		String[] table = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 86;
		boolean lastPass = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 113;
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
			chunkLength = '\u0005';
			pos = -1;
			key = 73;
			lastPass = true;
		}
		STRINGS = table;
	}

	SelectionDialog(Session model, IndexCallback listener, String title,
			JFrame parent, String caption) {
		this.title = title;
		this.model = model;
		this.callback = listener;
		boolean debug = TreeTabPanel.buildRightPanel();
		this.caption = Dialogs.formatWithSuffix(caption, title);

		this.dialog = new JDialog(parent, this.caption);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new DialogWindowHandler(this));

		String[] strings = STRINGS;

		JPanel leftPanel = buildLeftPanel();
		JPanel rightPanel = buildRightPanel();
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftPanel, rightPanel);
		dialog.getContentPane().add(splitPane, strings[1]);

		JToolBar toolBar = new JToolBar();
		try {
			toolBar.setFloatable(false);
			toolBar.add(Box.createHorizontalGlue());
			if (!accessible) {
				toolBar.add(new AddAction3(this));
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		try {
			toolBar.add(new NoneAction(this));
			toolBar.add(Box.createHorizontalGlue());
			dialog.getContentPane().add(toolBar, strings[2]);
			WindowHelper.arrange(dialog);
			splitPane.setDividerLocation(dialog.getWidth() * 2 / 3);
			dialog.setVisible(true);
			if (!debug) {
				Messages2.store(new Messages2[1]);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	private JPanel buildLeftPanel() {
		itemList = new ItemListModel(ListFactory.create(model));
		itemList.setSelectionMode(1);
		IndexSource hv = new IndexSource(1, 1);
		hv.setMaximumSize(hv.getPreferredSize());
		hv.addListener(new ItemStateHandler(this, hv));
		JPanel result = new JPanel(new BorderLayout());

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new SpinAction(this, hv, 1));
		toolBar.add(hv);
		toolBar.add(Box.createHorizontalGlue());
		JButton button = new JButton(new ResetAction(this));
		toolBar.add(button);
		toolBar.add(Box.createHorizontalGlue());

		String[] strings = STRINGS;
		result.add(toolBar, strings[5]);
		result.add(new JScrollPane(itemList), strings[1]);
		return result;
	}

	private JPanel buildRightPanel() {
		Table table = model.getProfiles();
		DefaultMutableTreeNode root = createTreeNode(table);
		tree = new JTree(root);
		tree.expandRow(0);
		tree.setCellRenderer(new TreeNodeRenderer3(this));
		tree.addTreeSelectionListener(new SelectionHandler(this, null));
		tree.addTreeWillExpandListener(new ExpandGuard());

		selected.add(Person.UNKNOWN);
		selected.addAll(table.getColumns());

		JPanel result = new JPanel(new BorderLayout());

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new UpAction(this));
		toolBar.add(new DownAction(this));
		toolBar.add(Box.createHorizontalGlue());

		String[] strings = STRINGS;
		result.add(toolBar, strings[6]);
		result.add(new JScrollPane(tree), strings[0]);
		return result;
	}

	private DefaultMutableTreeNode createTreeNode(Table table) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(table);
		boolean debug = TreeTabPanel.buildRightPanel();

		root.add(new DefaultMutableTreeNode(Person.UNKNOWN));
		for (Person p : table.getColumns()) {
			try {
				if (!debug) {
					break;
				}
				root.add(new DefaultMutableTreeNode(p));
				if (debug) {
					continue;
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
			break;
		}
		return root;
	}

	private List<Person> getSelectedItems() {
		boolean debug = TreeTabPanel.isUninitialized();
		List<Person> result = new ArrayList<Person>();
		boolean debugOnceMore = debug;
		try {
			if (selected.contains(Person.UNKNOWN)) {
				result.add(null);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		for (Person p : model.getProfiles().getColumns()) {
			try {
				if (selected.contains(p)) {
					result.add(p);
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
			if (debugOnceMore) {
				break;
			}
		}
		return result;
	}

	private String describe(Person p) {
		try {
			if (p == null) {
				return Person.UNKNOWN.getPrefix();
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return p.getPrefix();
	}

	abstract Object lookup(Person p, ProjectNode i);

	private void cancel() {
		try {
			dialog.dispose();
			if (callback != null) {
				callback.onIndex(0);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	private void writeItems(CsvWriter2 writer) {
		writer.appendString(Messages2.translate(STRINGS[3]));
		boolean debug = TreeTabPanel.buildRightPanel();

		List<Person> persons = getSelectedItems();
		Iterator<Person> personIt = persons.iterator();
		while (true) {
			if (personIt.hasNext()) {
				Person p = personIt.next();
				try {
					writer.appendString(describe(p));
					if (!debug) {
						break;
					}
					if (debug) {
						continue;
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
			}
			writer.flush();
			break;
		}
		boolean debugTail = debug;

		List<ProjectNode> list = new ArrayList<ProjectNode>();
		boolean cond = false;
		Iterator<ProjectNode> it = model.getRegistry().getElements().iterator();
		boolean ok = false;
		while (true) {
			if (it.hasNext()) {
				ProjectNode group = it.next();

				try {
					cond = group.isLocked();
					if (!debugTail) {
						ok = true;
						break;
					}
					if (cond && debugTail) {
						continue;
					}
				} catch (IllegalArgumentException e) {
					try {
						throw e;
					} catch (IllegalArgumentException e2) {
						throw e2;
					}
				}
				try {
					if (itemList.getSelected().contains(group)) {
						list.add(group);
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
				if (debugTail) {
					continue;
				}
			}
			it = list.iterator();
			break;
		}

		while (true) {
			if (ok) {
				if (cond) {
				} else {
					break;
				}
			} else {
				cond = it.hasNext();
				ok = true;
				continue;
			}
			ProjectNode group = it.next();
			writer.appendString(group.toString());
			Iterator<Person> pit = persons.iterator();
			while (true) {
				if (pit.hasNext()) {
					Person pr = pit.next();
					try {
						// Writes the value of the selected node for each
						// selected profile.
						writer.appendObject(lookup(pr, group));
						if (!debugTail) {
							break;
						}
						if (debugTail) {
							continue;
						}
					} catch (IllegalArgumentException e) {
						throw e;
					}
				}
				writer.flush();
				break;
			}
			if (debugTail) {
				ok = false;
				continue;
			}
			break;
		}
	}

	private SeriesEntry buildResult() {
		boolean debug = TreeTabPanel.buildRightPanel();

		BusyCursor.setBusy(dialog);
		try {
			List<ProjectNode> list = new ArrayList<ProjectNode>();
			for (ProjectNode i : model.getRegistry().getElements()) {
				try {
					if (i.isLocked() && debug) {
						continue;
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
				try {
					if (itemList.getSelected().contains(i)) {
						list.add(i);
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}

				if (!debug) {
					break;
				}
			}
			LabelList axis = new LabelList("");
			for (ProjectNode i : list) {
				axis.addPair(i.getSimpleName(), i.toString());
				if (!debug) {
					break;
				}
			}
			SeriesList series = new SeriesList();
			double min = Double.MAX_VALUE;
			double max = 0;
			CMP: for (Person p : getSelectedItems()) {
				DataSeries d = new DataSeries(describe(p), axis.size());
				int count = 0;
				for (ProjectNode i : list) {
					double v = scoreOf(p, i);
					try {
						d.add(v);
						if (!debug) {
							if (v != 0) {
								count++;
							}
							break;
						}
						if (v != 0) {
							count++;
							if (v < min) {
								min = v;
							}
							if (v > max) {
								max = v;
							}
						}
						if (debug) {
							continue;
						}
					} catch (IllegalArgumentException e) {
						try {
							throw e;
						} catch (IllegalArgumentException e1) {
							throw e1;
						}
					}
					break;
				}
				if (count == 0) {
					min = 0;
				}
				series.add(d);
				if (!debug) {
					break CMP;
				}
			}
			ValueAxis limits = createScale(min, max);
			return new SeriesEntry(caption, axis, limits, series);
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
			Dialogs.showError(STRINGS[4], (Throwable) e);
			return null;
		} finally {
			BusyCursor.clearBusy(dialog);
		}
		return null;
	}

	protected ValueAxis createScale(double min, double max) {
		return ValueAxis.createTicks(model, min, max, true);
	}

	private double scoreOf(Person pr, ProjectNode i) {
		double result = 0;
		try {
			Object o = lookup(pr, i);
			if (o instanceof Value) {
				return Value.toDouble((Value) o);
			} else if (o instanceof ColorGrade) {
				double d = ((ColorGrade) o).getLevel();
				return d <= 0 ? 0 : d / 100;
			} else {
				return 0;
			}
		} catch (Exception e) {
			Log.record((Object) e);
		}
		return result;
	}

	static void cancelDialog(SelectionDialog ctx) {
		ctx.cancel();
	}

	static Session getModel(SelectionDialog ctx) {
		return ctx.model;
	}

	static JDialog getDialog(SelectionDialog ctx) {
		return ctx.dialog;
	}

	static ItemListModel getItemList(SelectionDialog ctx) {
		return ctx.itemList;
	}

	static Set getSelected(SelectionDialog ctx) {
		return ctx.selected;
	}

	static JTree getTree(SelectionDialog ctx) {
		return ctx.tree;
	}

	static void writeItemsTo(SelectionDialog ctx, CsvWriter2 writer) {
		ctx.writeItems(writer);
	}

	static String getCaption(SelectionDialog ctx) {
		return ctx.caption;
	}

	static SeriesEntry buildResultOf(SelectionDialog ctx) {
		return ctx.buildResult();
	}
}
