/*
 * Builds a main window around a list of cells, with a menu, a content area and a toolbar of edit
 * actions, each paired with one of four mode actions that share one ContextModel. With view mode 0
 * the content is a single TabPanel. Otherwise a tabbed pane holds a general tab, one tab per
 * profile entry, and export and import panels. refresh rebuilds the filter, the LayoutResolver and
 * the panels, while getCurrentView, writeTo and exportItems act on whichever panel is shown.
 * Package-level static helpers let the action and listener classes reach private members.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class MainWindow5 implements IndexCallback {
	private final boolean readOnly;
	private final boolean flat;
	private final IndexCallback listener;
	private final List<Cell> items;
	private final Session context;
	private final Container contentPane;
	private JTabbedPane tabs;
	private final String title;
	private final ContextModel model;
	private final ModeAction modeAction1;
	private final ModeAction modeAction2;
	private final ModeAction modeAction3;
	private final ModeAction modeAction4;
	private JButton addTabButton;
	private LayoutResolver tabManager;
	private JFrame frame;
	/**
	 * Indexed by position: the constructor reads the menu text, a feature name and layout
	 * constraints from it, and refresh reads tab titles.
	 */
	private static final String[] labels;

	// Decodes the string table in two passes, each with its own key.
	static {
		// Sized for up to eight entries; count advances once per decoded segment.
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int length = data.length();
		int segmentLength = 14;
		int key = 63;
		boolean lastPass = false;
		int pos = -1;
		while (length > 0) {
			pos++;
			// pos was left on the length character, so the increment skips it before the next
			// segment is taken.
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over the character's position in the segment, and
				// each char is XORed with key XOR mask.
				switch (index % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 8;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 56;
						break;
					case 5:
						mask = 28;
						break;
					default:
						mask = 64;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			// While data remains, the character at pos gives the length of the next segment.
			if (pos < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			// The second pass restarts at position 0 with its own data, first segment length and
			// key, and lastPass ends the loop after it.
			data = "";
			length = data.length();
			segmentLength = 6;
			key = 58;
			lastPass = true;
			pos = -1;
		}
		labels = decoded;
	}


	public MainWindow5(Session context, int viewMode, IndexCallback listener, List<Cell> items, String title, GraphicsConfiguration gc) {
		Messages2[] flags = Config2.getFlags();
		this.context = context;
		// View mode 0 selects the flat single-panel layout; any other value gives tabs.
		this.flat = viewMode == 0;
		this.listener = listener;
		this.items = items;
		this.readOnly = !Session.isSafe(context);
		this.title = title;
		this.frame = Messages2.createFrame(this.title, gc);
		// Unlike DialogWindow, this frame disposes of itself on close.
		this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.frame.addWindowListener(new WindowCloseListener(this));
		this.contentPane = this.frame.getContentPane();
		this.model = new ContextModel(context);
		// The four mode actions share this window's model and are numbered 1 to 4.
		this.modeAction1 = new ModeAction(this, this.model, 1, false);
		this.modeAction2 = new ModeAction(this, this.model, 2, false);
		this.modeAction3 = new ModeAction(this, this.model, 3, false);
		this.modeAction4 = new ModeAction(this, this.model, 4, false);
		JMenuBar menuBar = new JMenuBar();
		this.frame.setJMenuBar(menuBar);
		JMenu menu = new JMenu(Messages2.translate(labels[1], TextCase.Sentence));
		menuBar.add(menu);
		menu.add(new NewAction(this));
		menu.add(new OpenAction(this));
		if (FeatureFlags.isEnabled(labels[4])) {
			menu.add(new RecentAction(this));
		}
		menu.add(new SaveAction(this));
		if (FeatureFlags.isSecondaryEnabled()) {
			menu.add(new ExportAction(this));
		}
		menu.add(new CloseAction(this));
		// Each edit action is followed by its mode action, with 5-pixel struts between pairs and
		// glue before the optional buttons.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new UndoAction(this));
		toolBar.add(this.modeAction1);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(new RedoAction(this));
		toolBar.add(this.modeAction2);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(new CutAction(this));
		toolBar.add(this.modeAction3);
		toolBar.add(Box.createHorizontalStrut(5));
		toolBar.add(new CopyAction(this));
		toolBar.add(this.modeAction4);
		toolBar.add(Box.createHorizontalGlue());
		// Created only in tabbed mode, so getAddTabButton returns null for a flat window.
		if (!this.flat) {
			this.addTabButton = new JButton(new AddTabAction(this));
			toolBar.add(this.addTabButton);
			toolBar.add(Box.createHorizontalGlue());
		}

		if (context.isMode1()) {
			toolBar.add(new FrameToggle(this.frame));
			toolBar.add(Box.createHorizontalGlue());
		}

		toolBar.add(new SettingsAction(this));
		toolBar.add(ButtonFactory.createStatus());
		this.contentPane.add(toolBar, labels[3]);
		if (!this.flat) {
			this.tabs = new JTabbedPane();
			this.contentPane.add(this.tabs, labels[6]);
		}

		// Must run after tabs is assigned, because the tabbed path of refresh writes into it; the
		// frame is then pushed on the session's window stack, which onClose pops.
		this.refresh();
		WindowHelper.register(this.frame);
		WindowNavigator.push(context, this.frame);
		if (flags != null) {
			Messages2.setKeys(new Messages2[1]);
		}

	}

	private void onClose() {
		if (this.listener != null) {
			this.listener.onIndex(0);
		}

		WindowNavigator.pop(this.context);
	}

	/**
	 * Required by IndexCallback; this window ignores the index it is given.
	 */
	@Override
	public void onIndex(int index) {
	}

	/**
	 * Rebuilds the content on each call; rebuildFrom pairs it with validate so the layout picks up
	 * the changed components.
	 */
	private void refresh() {
		Messages2[] flags = Config2.getFlags();
		List<Person> roots = this.context.getProfiles().getEntries();
		Cell[] singleArr;
		// An explicit items list wins; without one, the session's search results are shown.
		if (this.items == null) {
			singleArr = this.context.getSearchIndex().getResults();
			if (flags != null) {
				singleArr = this.items.toArray(new Cell[0]);
			}
		} else {
			singleArr = this.items.toArray(new Cell[0]);
		}

		// A new filter and LayoutResolver replace the previous ones, so getTabManager returns the
		// one from the latest refresh, and all panels built below share it.
		PositionFilter singleResolver = new PositionFilter(this.context, singleArr, this.model);
		this.tabManager = new LayoutResolver(this.context, this, singleResolver);
		Component c1;
		int size = this.contentPane.getComponentCount();
		// Flat mode removes any TabPanel already in the content pane before adding a fresh one
		// with a null person.
		if (this.flat) {
			int loopIdx = 0;
			for (; loopIdx < size; loopIdx++) {
				Component currentComp = this.contentPane.getComponent(loopIdx);
				if (flags != null) {
					break;
				}

				if (currentComp instanceof TabPanel) {
					this.contentPane.remove(loopIdx);
				}
			}

			// An interrupted scan adds no panel.
			if (loopIdx >= size) {
				this.contentPane.add(new TabPanel(this.tabManager, (Person) null), labels[7]);
			}
			if (flags == null) {
				return;
			}
		}

		// Tabbed mode clears all tabs and adds a general tab with a null person, then one tab per
		// profile entry titled by its first name, then the export and import panels.
		this.tabs.removeAll();
		this.tabs.addTab(Messages2.translate(labels[5]), new TabPanel(this.tabManager, (Person) null));
		boolean interrupted = false;
		for (Person person : roots) {
			c1 = new TabPanel(this.tabManager, person);
			this.tabs.addTab(person.getFirstName(), c1);
			if (flags != null) {
				interrupted = true;
				break;
			}
		}

		if (!interrupted) {
			this.tabs.addTab(Messages2.translate(labels[0]), new ExportPanel(this.tabManager));
			this.tabs.addTab(Messages2.translate(labels[2]), new ImportPanel(this.tabManager));
			// Selects the last tab, which here is the import panel.
			this.tabs.setSelectedIndex(this.tabs.getTabCount() - 1);
		}
		// Switching tabs refreshes the newly selected panel, which this cast treats as a TabPanel.
		this.tabs.addChangeListener(event -> {
			if (this.tabs.getSelectedComponent() != null)
				((TabPanel) this.tabs.getSelectedComponent()).refresh();
		});
	}

	/**
	 * In flat mode this returns the first TabPanel in the content pane, and in tabbed mode the
	 * selected tab if it is a TabPanel. It returns null when there is none.
	 */
	private TabPanel getCurrentView() {
		Messages2[] flags = Config2.getFlags();
		int size = this.contentPane.getComponentCount();
		Component component;
		if (this.flat) {
			for (int loopIdx = 0; loopIdx < size; loopIdx++) {
				component = this.contentPane.getComponent(loopIdx);
				if (flags != null) {
					return null;
				}

				if (component instanceof TabPanel) {
					return (TabPanel) component;
				}

				if (flags != null) {
					break;
				}
			}

			if (flags == null) {
				return null;
			}
		}

		component = this.tabs.getSelectedComponent();
		if (component instanceof TabPanel) {
			return (TabPanel) component;
		} else {
			return null;
		}
	}

	/**
	 * Applies the selected panel's person to the resolver's filter, then refreshes the panel so it
	 * shows the filtered result. Any exception is logged and not rethrown, so callers see no
	 * failure.
	 */
	private void commitCurrentTab() {
		try {
			TabPanel panel = (TabPanel) this.tabs.getSelectedComponent();
			Person person = panel.getSelection();
			this.tabManager.resolve().applyFilter(person);
			panel.refresh();
		} catch (Exception t) {
			Log.error(t);
		}

	}

	/**
	 * Lets the shown TabPanel write itself; nothing is written when no TabPanel is shown.
	 */
	private void writeTo(PrintWriter writer) {
		Component component;
		int count = this.contentPane.getComponentCount();
		Messages2[] flags = Config2.getFlags();
		if (this.flat) {
			for (int loopIdx = 0; loopIdx < count; loopIdx++) {
				component = this.contentPane.getComponent(loopIdx);
				if (flags != null) {
					return;
				}
				if (component instanceof TabPanel) {
					((TabPanel) component).writeTo(writer);
				}
				if (flags != null) {
					break;
				}
			}

			if (flags == null) {
				return;
			}
		}

		component = this.tabs.getSelectedComponent();
		if (component instanceof TabPanel) {
			((TabPanel) component).writeTo(writer);
		}
	}

	/**
	 * The writer must also be a DocumentWriter2, or the cast throws ClassCastException. When no
	 * panel is shown, nothing is written.
	 */
	private void exportItems(StreamingXmlWriter writer) {
		TabPanel panel = this.getCurrentView();
		if (panel != null) {
			List tree = panel.getItems();
			ScenarioWriter.writeValues((DocumentWriter2) writer, this.context, (Iterable) tree, (List) null);
		}

	}

	public String getTitle() {
		return this.title;
	}

	static void closeFrom(MainWindow5 p) {
		p.onClose();
	}

	/**
	 * validate lays out the content pane again after refresh has added or removed components.
	 */
	static void rebuildFrom(MainWindow5 p) {
		p.refresh();
		p.contentPane.validate();
	}

	static ContextModel getModel(MainWindow5 p) {
		return p.model;
	}

	static Session getContext(MainWindow5 p) {
		return p.context;
	}

	static JFrame getFrame(MainWindow5 p) {
		return p.frame;
	}

	static LayoutResolver getTabManager(MainWindow5 p) {
		return p.tabManager;
	}

	static ModeAction getModeAction1(MainWindow5 p) {
		return p.modeAction1;
	}

	static void commitFrom(MainWindow5 p) {
		p.commitCurrentTab();
	}

	static ModeAction getModeAction2(MainWindow5 p) {
		return p.modeAction2;
	}

	static ModeAction getModeAction3(MainWindow5 p) {
		return p.modeAction3;
	}

	static ModeAction getModeAction4(MainWindow5 p) {
		return p.modeAction4;
	}

	static JButton getAddTabButton(MainWindow5 p) {
		return p.addTabButton;
	}

	static TabPanel getCurrentViewOf(MainWindow5 p) {
		return p.getCurrentView();
	}

	static String getTitleOf(MainWindow5 p) {
		return p.title;
	}

	static void writeFrom(MainWindow5 p, PrintWriter w) {
		p.writeTo(w);
	}

	static void exportFrom(MainWindow5 p, StreamingXmlWriter w) {
		p.exportItems(w);
	}
}
