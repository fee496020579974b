/*
 * Table model that shows a JTree's visible rows as table rows: five fixed columns (kind code,
 * name, description, the tree itself for the hierarchy column, a summary) followed by one column
 * per Group from the session's key sources. The cells of each extra column are read and written
 * through the Row handler mapped to its Group, with the shared Person settings passed along. Edits
 * from setValueAt, applyBooleanValue and resetSelectedCells go through those handlers, and
 * refreshData then resets every handler and fires a full data change. The model also writes the
 * table as CSV or through a TableSerializer, reads it back, and steps the session's undo history.
 */
package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel extends AbstractTableModel
{
	private final String[] columnNames;
	/**
	 * Handler per Group that computes, describes, updates and resets the cells of that Group's
	 * column; looking up a Group that is not in the map gives null.
	 */
	private final Map<Group, Row> columnHandlers;
	private final Session context;
	private final Person settings;
	/**
	 * One Group per extra column; model column i maps to list index i - 5.
	 */
	private final List<Group> columns;
	private final JTree tree;
	/**
	 * Undo history from the session's event bus; direct edits begin a group on it and expandAll
	 * and collapseAll step it.
	 */
	private final UndoHistory undoManager;

	TreeTableModel(JTree paramJTree, Map<Group, Row> paramMap, Session paramContext,
			Person paramScope)
	{
		this.tree = paramJTree;
		this.columnHandlers = paramMap;
		this.context = paramContext;
		this.settings = paramScope;

		this.columns = paramContext.getKeySources();
		this.undoManager = paramContext.getEventBus().getUndoHistory();

		// Header names for the five fixed columns come from message keys; the remaining names are
		// Group names.
		this.columnNames = new String[5 + this.columns.size()];
		this.columnNames[0] = Messages2.getString(headerKeys[5]);
		this.columnNames[1] = Messages2.getString(headerKeys[0]);

		int[] arrayOfInt = AbstractViewPanel.getFlags();
		this.columnNames[2] = Messages2.getString(headerKeys[3]);
		this.columnNames[3] = Messages2.getString(headerKeys[4]);
		this.columnNames[4] = Messages2.getString(headerKeys[2]);
		// With non-null flags every extra column is named; if getFlags returns null the loop stops
		// after column 5.
		for (int i = 5; i < this.columnNames.length; i++)
		{
			this.columnNames[i] = getColumnKey(i).getName();
			if (arrayOfInt == null)
				break;
		}
	}

	public int getColumnCount()
	{
		return 5 + this.columns.size();
	}

	/**
	 * Column 3 reports JTree.class, so a renderer registered for that type draws the hierarchy;
	 * every Group column reports StyledValue.
	 */
	public Class getColumnClass(int paramInt)
	{
		switch (paramInt)
		{
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return JTree.class;
			case 4:
				return String.class;
		}
		return StyledValue.class;
	}

	/**
	 * Extra column names are read from the Group on each call, not from the array built in the
	 * constructor.
	 */
	public String getColumnName(int paramInt)
	{
		if (paramInt < 5)
			return this.columnNames[paramInt];
		return getColumnKey(paramInt).getName();
	}

	/**
	 * Rows are the tree's currently visible rows, so expanding or collapsing nodes changes both
	 * the count and which node each row index maps to.
	 */
	public int getRowCount()
	{
		return this.tree.getRowCount();
	}

	/**
	 * Only Item2 nodes get real values; other node types, rows the tree does not show, and any
	 * exception while computing a cell fall back to placeholderValue, and the exception is logged
	 * against the row object.
	 */
	public Object getValueAt(int paramInt1, int paramInt2)
	{
		Object localObject = getRowObject(paramInt1);
		try
		{
			if ((localObject instanceof Item2))
				return cellValue((Item2) localObject, paramInt2);
		} catch (Exception localException)
		{
			ErrorLog.log(localException, headerKeys[1], null, localObject);
		}
		return placeholderValue(paramInt2);
	}

	/**
	 * Extra columns ask the Group's Row handler for the raw value and wrap it in a StyledValue
	 * with the Group, settings and item; a Group without a handler throws here, and getValueAt
	 * catches it.
	 */
	private Object cellValue(Item2 paramCategory2, int paramInt)
	{
		switch (paramInt)
		{
			case 0:
				return paramCategory2.getKind().code;
			case 1:
				return paramCategory2.getName();
			case 2:
				return paramCategory2.getDescription();
			case 3:
				return this.tree;
			case 4:
				return rowSummary(paramCategory2);
		}
		Group localEntity = getColumnKey(paramInt);
		Row localRow = (Row) this.columnHandlers.get(localEntity);
		Object localObject = localRow.getValue(paramCategory2, this.settings);
		return StyledValue.of(localEntity, this.settings, paramCategory2, localObject);
	}

	/**
	 * Returns the first non-empty description any handler gives for the item, in the map's
	 * iteration order, or "" when there are no handlers or none gives one; with null flags the
	 * first handler's answer is returned as is.
	 */
	private String rowSummary(Item2 paramCategory2)
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		for (Iterator localIterator = this.columnHandlers.values().iterator(); localIterator.hasNext(); )
		{
			Row localRow = (Row) localIterator.next();
			String str = localRow.describe(paramCategory2);
			if (arrayOfInt == null)
				return str;
			if (!str.isEmpty())
				return str;
			if (arrayOfInt == null)
				break;
		}
		return "";
	}

	/**
	 * Column 3 still returns the tree, so the hierarchy column has a value even on rows that are
	 * not items.
	 */
	private Object placeholderValue(int paramInt)
	{
		switch (paramInt)
		{
			case 0:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return this.tree;
			case 4:
				return "";
		}
		return StyledValue.EMPTY;
	}

	/**
	 * Indices below 5 give a negative list index and indices past the list end overrun; both are
	 * caught and return null, which the edit methods use to ignore fixed columns. With three
	 * Groups, column 7 maps to index 2 and column 8 gives null.
	 */
	public Group getColumnKey(int paramInt)
	{
		try
		{
			return (Group) this.columns.get(paramInt - 5);
		} catch (Exception localException) {}
		return null;
	}

	/**
	 * Maps a view row to the user object of the tree node shown there; a row the tree does not
	 * show gives null.
	 */
	public Object getRowObject(int paramInt)
	{
		TreePath localTreePath = this.tree.getPathForRow(paramInt);
		if (localTreePath == null)
			return null;
		DefaultMutableTreeNode localDefaultMutableTreeNode = (DefaultMutableTreeNode) localTreePath.getLastPathComponent();
		return localDefaultMutableTreeNode.getUserObject();
	}

	/**
	 * Passes the boolean to the column handler's maybeRefresh for a single item, or for every item
	 * a Catalog2 node yields for the session; other row types are only logged as warnings, and
	 * fixed columns are ignored.
	 */
	public void applyBooleanValue(boolean paramBoolean, int paramInt1, int paramInt2)
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		Group localEntity = getColumnKey(paramInt2);
		if (localEntity == null)
			return;
		Row localRow = (Row) this.columnHandlers.get(localEntity);
		Object localObject1 = getRowObject(paramInt1);
		if ((localObject1 instanceof Item2))
		{
			localRow.maybeRefresh((Item2) localObject1, this.settings, paramBoolean);
			if (arrayOfInt != null)
			{
				refreshData();
				return;
			}
		}
		Iterator localIterator;
		if ((localObject1 instanceof Catalog2))
		{
			for (localIterator = ((Catalog2) localObject1).getItemsFor(this.context).iterator(); localIterator.hasNext(); )
			{
				Item2 item = (Item2) localIterator.next();
				localRow.maybeRefresh(item, this.settings, paramBoolean);
				if (arrayOfInt == null)
					return;
				if (arrayOfInt != null)
					continue;
			}
			if (arrayOfInt == null)
				MessageLog.logText(LogLevel.WARNING, localObject1.getClass());
		} else
		{
			MessageLog.logText(LogLevel.WARNING, localObject1.getClass());
		}
		refreshData();
	}

	/**
	 * Accepts a raw edit or one wrapped in a WrappedValue, unwraps a StyledValue, and turns a
	 * String, RatingLevel or CreditRating into a RatingLevel; any other value, or a null result,
	 * leaves the model unchanged.
	 */
	public void setValueAt(Object paramObject, int paramInt1, int paramInt2)
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		Group localEntity = getColumnKey(paramInt2);
		if (localEntity == null)
			return;
		boolean bool = paramObject instanceof WrappedValue;
		if (bool)
			paramObject = ((WrappedValue) paramObject).value;
		if (paramObject == null)
			return;
		RatingLevel localRatingLevel = null;
		if ((paramObject instanceof StyledValue))
			paramObject = ((StyledValue) paramObject).getValue();
		if ((paramObject instanceof String))
			localRatingLevel = RatingLevel.fromString((String) paramObject);
		else if ((paramObject instanceof RatingLevel))
			localRatingLevel = (RatingLevel) paramObject;
		else if ((paramObject instanceof CreditRating))
			localRatingLevel = CreditRating.levelOf((CreditRating) paramObject);
		if (localRatingLevel == null)
			return;
		Object localObject = getRowObject(paramInt1);
		// Only edits that are not wrapped begin a new undo group; a WrappedValue edit begins none.
		if (!bool)
			this.undoManager.beginGroup();
		Row localRow = (Row) this.columnHandlers.get(localEntity);
		if ((localObject instanceof Item2))
		{
			localRow.propagate((Item2) localObject, this.settings, localRatingLevel, false);
			if (arrayOfInt != null)
			{
				refreshData();
				return;
			}
		}
		// A Catalog2 node applies the level to its contents through visitAll, using the same
		// handler and settings.
		if ((localObject instanceof Catalog2))
		{
			((Catalog2) localObject).visitAll(localRow, this.settings, localRatingLevel, false);
			if (arrayOfInt == null)
				MessageLog.logText(LogLevel.WARNING, localObject.getClass());
		} else
		{
			MessageLog.logText(LogLevel.WARNING, localObject.getClass());
		}
		refreshData();
	}

	/**
	 * Steps the undo history back once, then resets the handlers and repaints; collapseAll below
	 * does the same with redo.
	 */
	public void expandAll()
	{
		this.undoManager.undo();
		refreshData();
	}

	public void collapseAll()
	{
		this.undoManager.redo();
		refreshData();
	}

	/**
	 * Writes a header line of every column name, then one CSV line per visible tree row, each
	 * flushed as it is finished.
	 */
	private void writeTableTo(PrintWriter paramPrintWriter)
	{
		try
		{
			int[] arrayOfInt = AbstractViewPanel.getFlags();
			CsvWriter2 localCsvWriter = new CsvWriter2(paramPrintWriter, this.context);
			int i = getColumnCount();
			int k = 0;
			while (true)
			{
				if (k < i)
				{
					try
					{
						localCsvWriter.appendString(getColumnName(k));
						k++;
						if (arrayOfInt == null)
							break;
						continue;
					} catch (Exception localException3)
					{
						throw localException3;
					}
				}
				localCsvWriter.flush();
				// Once the header line is flushed, k is reused as the number of visible rows.
				k = this.tree.getRowCount();
				break;
			}
			for (int j = 0; j < k; j++)
			{
				try
				{
					// A row object that is not an Item2 fails this cast, and the catch around the
					// row swallows it, so that row gets no line of its own.
					Object localObject = getRowObject(j);
					Item2 localCategory2 = (Item2) localObject;
					for (int m = 0; m < i; m++)
					{
						Group localEntity = getColumnKey(m);
						Row localRow = (Row) this.columnHandlers.get(localEntity);
						// Columns 0 and 1 are not special-cased: they reach the general path,
						// where the CreditRating cast fails and the value is written with
						// appendObject.
						if (m == 2)
							try
							{
								localCsvWriter.appendObject(cellValue(localCategory2, m));
								if (arrayOfInt != null)
									continue;
							} catch (Exception localException4)
							{
								throw localException4;
							}
						try
						{
							if (m == 3)
							{
								// The hierarchy column is written as depth and text: a path root →
								// catalog → item has count 3 and is written with depth 2.
								int n = this.tree.getPathForRow(j).getPathCount();
								localCsvWriter.appendPair(n - 1, localObject.toString());
								if (arrayOfInt != null)
									continue;
							}
						} catch (Exception localException5)
						{
							throw localException5;
						}
						try
						{
							if (m == 4)
							{
								localCsvWriter.appendObject(cellValue(localCategory2, m));
								if (arrayOfInt != null)
									continue;
							}
						} catch (Exception localException6)
						{
							throw localException6;
						}
						Object localObject2 = cellValue(localCategory2, m);
						try
						{
							// A value that is not a CreditRating fails this cast and is written by
							// appendObject in the outer catch.
							CreditRating localCreditRating = (CreditRating) localObject2;
							try
							{
								// When the settings have no flags, the item matches the handler's
								// key and that key evaluates to 1, the NS label is written in
								// place of the rating description.
								if ((!this.settings.hasFlags()) && (Assignment.matches(localCategory2, localRow.getKey())) && (localRow.getKey().evaluate(localCategory2, this.settings) == 1))
								{
									localCsvWriter.appendString(RatingLevel.NS.getLabel());
									if (arrayOfInt != null)
										continue;
								}
							} catch (Exception localException2)
							{
								throw localException2;
							}
							localCsvWriter.appendString(localCreditRating.describe());
							if (arrayOfInt == null)
								continue;
						} catch (Exception localException1)
						{
							localCsvWriter.appendObject(localObject2);
						}
					}
					localCsvWriter.flush();
				} catch (Exception localException7)
				{
				}
				if (arrayOfInt == null)
					return;
			}
		} catch (Throwable localThrowable)
		{
			throw localThrowable;
		}
	}

	/**
	 * With non-null flags, true writes only the CSV layout and false writes only the
	 * TableSerializer format.
	 */
	public void exportTable(PrintWriter paramPrintWriter, boolean paramBoolean)
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		if (paramBoolean)
		{
			writeTableTo(paramPrintWriter);
			if (arrayOfInt != null)
				return;
		}
		new TableSerializer(this.tree, this.context, this.settings, this.columnHandlers).write(paramPrintWriter);
	}

	/**
	 * A cancelled read is ignored, and refreshData runs whether or not the read was cancelled.
	 */
	public void importTable(Reader paramReader)
	{
		TableSerializer localTableSerializer = new TableSerializer(this.tree, this.context, this.settings, this.columnHandlers);
		try
		{
			localTableSerializer.read(paramReader);
		} catch (CancelledException localCancelledException)
		{
		}
		refreshData();
	}

	/**
	 * Resets every selected row and column pair to RatingLevel.ANY and refreshes once at the end;
	 * an empty row or column selection changes nothing.
	 */
	void resetSelectedCells(JTable paramJTable)
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		int[] arrayOfInt1 = paramJTable.getSelectedRows();
		if ((arrayOfInt1 == null) || (arrayOfInt1.length == 0))
			return;
		int[] arrayOfInt2 = paramJTable.getSelectedColumns();
		if ((arrayOfInt2 == null) || (arrayOfInt2.length == 0))
			return;
		for (int k : arrayOfInt1)
		{
			if (arrayOfInt == null)
				return;
			for (int m : arrayOfInt2)
			{
				resetCell(k, m);
				if (arrayOfInt == null)
					break;
				if (arrayOfInt != null)
					continue;
			}
			if (arrayOfInt == null)
				break;
		}
		refreshData();
	}

	/**
	 * Rows that are not items and fixed columns are skipped.
	 */
	private void resetCell(int paramInt1, int paramInt2)
	{
		Object localObject = getRowObject(paramInt1);
		if (!(localObject instanceof Item2))
			return;
		Item2 localCategory2 = (Item2) localObject;
		Group localEntity = getColumnKey(paramInt2);
		if (localEntity == null)
			return;
		Row localRow = (Row) this.columnHandlers.get(localEntity);
		localRow.propagate(localCategory2, this.settings, RatingLevel.ANY, false);
	}

	public Row getColumnHandler(int paramInt)
	{
		Group localEntity = getColumnKey(paramInt);
		return (Row) this.columnHandlers.get(localEntity);
	}

	public Person getSettings()
	{
		return this.settings;
	}

	/**
	 * Calls reset on every handler, then fires a full data-changed event so the JTable reads every
	 * cell again.
	 */
	void refreshData()
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		for (Iterator localIterator = this.columnHandlers.values().iterator(); localIterator.hasNext(); )
		{
			Row localRow = (Row) localIterator.next();
			localRow.reset();
			if (arrayOfInt == null)
				return;
			if (arrayOfInt == null)
				break;
		}
		fireTableDataChanged();
	}

	/**
	 * Works like refreshData but calls begin on each handler instead of reset.
	 */
	void reloadData()
	{
		int[] arrayOfInt = AbstractViewPanel.getFlags();
		for (Iterator localIterator = this.columnHandlers.values().iterator(); localIterator.hasNext(); )
		{
			Row localRow = (Row) localIterator.next();
			localRow.begin();
			if (arrayOfInt == null)
				return;
			if (arrayOfInt == null)
				break;
		}
		fireTableDataChanged();
	}

	/**
	 * Message keys filled once by the static block: indexes 0, 2, 3, 4 and 5 name fixed columns,
	 * and index 1 tags cell errors in the log.
	 */
	private static final String headerKeys[];

	// Decodes the key table: two segments of length-prefixed entries, each segment with its own key
	static
	{
		String[] array = new String[6];
		int j = 0;
		String s = "";
		int m = s.length();
		char c = '\017';
		int k = -1;
		int key = 76;
		boolean lastSegment = false;
		while (m > 0)
		{
			k++;
			char[] cs = s.substring(k, k + c).toCharArray();
			int n = 0;
			do
			{
				int mask;
				switch (n % 7)
				{
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 97;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 53;
						break;
				}
				// Each char is XORed with the segment key combined with a mask chosen by its
				// position modulo 7.
				cs[n] = ((char) (cs[n] ^ (key ^ mask)));
				n++;
			} while (n < cs.length);
			array[(j++)] = new String(cs).intern();
			// After each entry, the char at the new position gives the next entry's length; when a
			// segment runs out, the second segment starts with its own key and initial length.
			if ((k += c) < m)
			{
				c = s.charAt(k);
				continue;
			}
			if (lastSegment)
				break;
			lastSegment = true;
			s = "";
			m = s.length();
			c = '\t';
			k = -1;
			key = 113;
		}
		headerKeys = array;
	}
}
