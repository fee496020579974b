package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MainWindow4
{
	private final boolean readOnly;
	private final String title;

	private final JFrame frame;
	private final Session session;
	private final RowSelectTree grid;
	private JTable table;

	private final GridTableModel
		tableModel;
	private final IndexCallback listener;

	private JScrollPane scrollPane;
	private final Set<Object> selectedKeys = new HashSet<>();
	private final JPopupMenu popup = new JPopupMenu();
	private static final String[] labels;

	private static Messages[] sharedOptions;

	public MainWindow4(Session model, IndexCallback listener, String titleFormat, GraphicsConfiguration gc)
	{
		var shared = getSharedOptions();
		this.listener = listener;
		this.session = model;
		this.selectedKeys.addAll(model.getDevices().getItems());

		this.readOnly = !Session.isSafe(model);

		title = Dialogs.formatWithSuffix(titleFormat, Messages.get(labels[2]));
		frame = Messages.createFrame(title, gc);
		frame.setDefaultCloseOperation(
			WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(
			new CloseHandler(this, null));

		var cp = frame.getContentPane();

		var fullTree = new ObjectTreeModel(model, null);
		grid = new RowSelectTree(fullTree);
		grid.setRowOffset(2);

		tableModel = new GridTableModel(this, model, grid);

		buildTable();

		var baseSelect = new IndexSource(1, 1);
		baseSelect.setMaximumSize(baseSelect.getPreferredSize());
		baseSelect.setListener(new SelectionSync(baseSelect, grid, table));

		var toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(new GridLevelAction(grid, tableModel, baseSelect));
		toolbar.add(baseSelect);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new LeadingAction(this));
		if(!readOnly)
		{
			toolbar.add(new FirstExtraAction(this));
			toolbar.add(new SecondExtraAction(this));
			toolbar.add(new ThirdExtraAction(this));
			popup.add(new FirstExtraAction(this));
			popup.add(new SecondExtraAction(this));
		}
		toolbar.add(Box.createHorizontalGlue());

		var trailingAction = new TrailingAction(this);
		toolbar.add(trailingAction);
		var extraButton = ButtonFactory.createButton();
		toolbar.add(extraButton);

		cp.add(toolbar, labels[1]);

		WindowHelper.initialize(frame);
		WindowNavigator.push(model, frame);

		if(shared != null)
		{
			var c1 = new Messages[3];
			Messages.setShared(c1);
		}
	}

	private void buildTable()
	{
		table = new JTable(tableModel);

		final int h = LookAndFeelConfig.getScaledHeight();
		table.setRowHeight(h);
		table.setGridColor(Color.LIGHT_GRAY);
		grid.setRowHeight(h);

		var shared = getSharedOptions();
		var tableHeader = table.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		tableHeader.addMouseListener(
			new HeaderClickHandler(this, null));

		table.setCellSelectionEnabled(true);

		table.addMouseListener(
			new TableClickHandler(this, null));

		var cp = frame.getContentPane();
		if(scrollPane != null)
			cp.remove(scrollPane);
		scrollPane = new JScrollPane(table);
		cp.add(scrollPane, labels[0]);

		table.setDefaultRenderer(JTree.class, grid);
		var defaultRenderer = new GridCellRenderer();
		var colModel = table.getColumnModel();
		for(int i = 0, columnCount = colModel.getColumnCount(); columnCount > i; ++i)
		{
			var column = colModel.getColumn(i);
			var index = table.convertColumnIndexToModel(i);
			column.setHeaderValue(tableModel.getColumnName(index));
			if(index == 0)
			{
				column.setPreferredWidth(400);
				if(shared != null)
				{
					column.setPreferredWidth(50);
					column.setCellRenderer(defaultRenderer);
				}
			}
			else
			{
				column.setPreferredWidth(50);
				column.setCellRenderer(defaultRenderer);
			}
			if(shared != null)
				break;
		}
	}

	void relayout()
	{
		buildTable();
		var size = frame.getSize();
		frame.pack();
		frame.setSize(size);
	}

	private void refreshIfChanged()
	{
		if(tableModel.isModified() &&
			Dialogs.confirmYesNo(frame, session.toString()))
			return;
		if(listener != null)
			listener.onIndex(0);
		WindowNavigator.pop(session);
	}

	static Session getModel(MainWindow4 mainWindow4)
	{
		return mainWindow4.session;
	}

	static JFrame getFrame(MainWindow4 mainWindow4)
	{
		return mainWindow4.frame;
	}

	static GridTableModel getTableModel(MainWindow4 mainWindow4)
	{
		return mainWindow4.tableModel;
	}

	static Set<Object> getSelectedKeys(MainWindow4 mainWindow4)
	{
		return mainWindow4.selectedKeys;
	}

	JTable getColumnView()
	{
		return table;
	}

	GridTableModel getTableModel()
	{
		return tableModel;
	}

	/** The entries of the selection list whose values the table shows. */
	Set<Object> getSelectedKeys()
	{
		return selectedKeys;
	}

	Set<Object> getSelection()
	{
		return selectedKeys;
	}

	MainWindow4 getDetailHost()
	{
		return this;
	}

	JTableHeader getHeader()
	{
		return table.getTableHeader();
	}

	JPopupMenu getPopup()
	{
		return popup.getComponentCount() == 0 ? null : popup;
	}

	void showPopup()
	{
		var header = table.getTableHeader();
		popup.show(header, 0, header.getHeight());
	}

	Refreshable getRefresher()
	{
		return tableModel;
	}

	static String getTitle(MainWindow4 mainWindow4)
	{
		return mainWindow4.title;
	}

	static void refresh(MainWindow4 mainWindow4)
	{
		mainWindow4.refreshIfChanged();
	}

	static JTable getTable(MainWindow4 mainWindow4)
	{
		return mainWindow4.table;
	}

	static RowSelectTree getGrid(MainWindow4 mainWindow4)
	{
		return mainWindow4.grid;
	}

	static boolean isReadOnly(MainWindow4 mainWindow4)
	{
		return mainWindow4.readOnly;
	}

	public static void setSharedOptions(Messages[] aA)
	{
		sharedOptions = aA;
	}

	public static Messages[] getSharedOptions()
	{
		return sharedOptions;
	}

	static
	{
		// decode the obfuscated texts; each part is preceded by its length
		var decoded = new String[3];
		var count = 0;
		var packed = "";
		var packedLength = packed.length();
		int partLength = '\u0006';
		setSharedOptions(null);
		var pos = -1;
		while(packedLength > 0)
		{
			++pos;
			var chars = packed.substring(pos, pos + partLength).toCharArray();
			var j = 0;
			do
			{
				int key;
				switch(j % 7)
				{
					case 0: key = 91; break;
					case 1: key = 51; break;
					case 2: key = 20; break;
					case 3: key = 68; break;
					case 4: key = 10; break;
					case 5: key = 35; break;
					default: key = 78; break;
				}
				chars[j] ^= 84 ^ key;
			}
			while(++j < chars.length);
			decoded[count++] = new String(chars).intern();
			if((pos += partLength) >= packedLength)
				break;
			partLength = packed.charAt(pos);
		}
		labels = decoded;
	}
}
