package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Exports the catalog's columns, levels, components, categories and cached items into tables of a target database.
 * Tables for the second (non-committed) data set are only written when requested.
 */
public class SchemaExporter
{
	private static final String[] strings;
	static
	{
		String[] decoded = new String[37];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		int key = 103;
		boolean secondPass = false;
		while (encodedLength > 0)
		{	position++;
			char[] text = encoded.substring(position, position + chunkLength).toCharArray();
			int ki = 0;
			// the first character is always decoded, as in the original scheme
			do
			{	int mask;
				switch (ki % 7)
				{
					case 0: mask = 65; break;
					case 1: mask = 81; break;
					case 2: mask = 119; break;
					case 3: mask = 17; break;
					case 4: mask = 115; break;
					case 5: mask = 29; break;
					default: mask = 14; break;
				}
				text[ki] = (char)(text[ki] ^ (key ^ mask));
				ki++;
			} while (ki < text.length);
			decoded[count++] = new String(text).intern();
			if ((position += chunkLength) < encodedLength)
			{	chunkLength = encoded.charAt(position); continue; }
			if (secondPass) break;
			// second block of strings, decoded with its own key
			encoded = ""; encodedLength = "".length();
			chunkLength = '\b'; position = -1; key = 39; secondPass = true;
		}
		strings = decoded;
	}
	/**
	 * Asks for the target connection, then writes all export tables in one transaction.
	 * The transaction is committed on success and rolled back otherwise; the connection is always closed.
	 */
	public static void exportDatabase(boolean true_binding, GraphicsConfiguration gcfg)
	{	boolean rollbackConnection = false; DatabaseDialect target = null;
		try 
		{	ConnectionFactory connFactory = new ConnectionFactory();
			connFactory = ConnectionDialog.openDialog(connFactory, StoreFacade.getAppName(), gcfg);
			if (connFactory == null) return;
			if ((target = connFactory.createDialect()) == null) return;
			MessageLog.logCount(strings[34] +target +strings[3], new AppContext[] {});
			ExportLogger.beginLogSession();
			target.setAutoCommit(false); rollbackConnection = true;
			writeTables   (target, true_binding); 
			writeColumns      (target, true_binding);
			writeIndexes      (target, true_binding);
			writeForeignKeys  (target, true_binding);
			writeViews        (target, true_binding);
			Log.log(strings[13]);
			target.commit(); rollbackConnection = false;
			Dialogs.showInfo(Messages2.getMessage(strings[28]), target.toString());
		}
		catch (SQLException e) { DbUtil.report(e); }
		catch (Exception e) { Log.log(e);
		      Dialogs.showFailure(gcfg, strings[11], e.getMessage()); }
		ExportLogger.endLogSession();
		try { if (rollbackConnection) target.rollback(); target.close(); }
		catch (Exception ignore) {}
	}
	/**
	 * Writes the main store's columns: committed ones into one table and, when requested, the others into a second table.
	 */
	private static void writeTables(DatabaseDialect dc, boolean true_binding) throws SQLException
	{
		// a null marker stops the export early
		String isContinue = AppContext.pending(); Statement stmt = dc.getConnection().createStatement();
		AppContext update_table = null;
		if (true_binding)
		{	DbUtil.execute(dc, stmt, strings[24]);
			update_table = new AppContext(dc, strings[4]); }
		DbUtil.execute(dc, stmt, strings[27]);
		AppContext commit_table = new AppContext(dc, strings[19]);
		List<Item2> fields = StoreFacade.getMainStore().getLeaves();
		int seqnCommit = 1, seqnUpdate = 1;
		for (Item2 field : fields)
		{	if (isContinue == null) return;
			AppContext ctx; int seqn;
			if (field.isCommitted()) { ctx = commit_table;
				seqn = seqnCommit++; }
			else if (true_binding) { ctx = update_table; seqn = seqnUpdate++; }
			else continue;
			ctx.put(strings[21], field.getName());
			Item2 parent = field.getParent();
			ctx.put(strings[17], ((parent == null) ? "" : parent.getName()));
			ctx.put(strings[1], seqn*10);
			ctx.put(strings[8], field.getDescription());
			ctx.endRow();
		}
		if (update_table != null) update_table.close();
		commit_table.close();
		MessageLog.logCount(strings[31], update_table, commit_table);
	}
	/**
	 * Writes the sorted levels: sealed ones into one table and, when requested, the others into a second table.
	 * Required levels are skipped, and ignored ones unless the feature flag allows them.
	 */
	private static void writeColumns(DatabaseDialect dc, boolean true_binding) throws SQLException
	{
		String isContinue = AppContext.pending();
		boolean show_internal = FeatureFlags.isEnabled(strings[23]);
		Statement stmt = dc.getConnection().createStatement(); AppContext update_table = null;
		if (true_binding)
		{	DbUtil.execute(dc, stmt, strings[25]);
			update_table = new AppContext(dc, strings[22]); }
		DbUtil.execute(dc, stmt, strings[5]);
		AppContext commit_table = new AppContext(dc, strings[2]);
		List<Option> levels = LevelRegistry.getSortedLevels();
		int seqnCommit = 1, seqnUpdate = 1;
		for (Option c : levels) { if (isContinue == null) return;
			if (c.isRequired()) continue;
			if (c.isIgnored() && !show_internal) continue;
			AppContext ctx; int seqn;
			if (c.isSealed()) { ctx = commit_table;
				seqn = seqnCommit++; }
			else if (true_binding) { ctx = update_table;
				seqn = seqnUpdate++; }
			else continue;
			ctx.put(strings[7], c.getQualifiedName());
			Option parent = c.getParent();
			ctx.put(strings[10], ((parent == null) ? "" : parent.getQualifiedName()));
			ctx.put(strings[18], seqn*10);
			ctx.put(strings[30], c.getDescriptor());
			ctx.endRow();
		}
		if (update_table != null) update_table.close();
		commit_table.close();
		MessageLog.logCount(strings[35], update_table, commit_table);
	}
	/**
	 * Writes all indexed components into their table; only done when requested.
	 */
	private static void writeIndexes(DatabaseDialect dc, boolean true_binding) throws SQLException
	{
		String isContinue = AppContext.pending();
		if (!true_binding) return;
		Statement stmt = dc.getConnection().createStatement();
		DbUtil.execute(dc, stmt, strings[16]);
		AppContext commit_table = new AppContext(dc, strings[6]);
		List<Component2> components = ComponentIndex.getAll();
		int seqn =1;
		for (Component2 comp : components)
		{
			int seqv = seqn++; 
			commit_table.put(strings[7], comp.getName());
			Component2 parent = comp.getParent();
			if (isContinue == null) break;
			commit_table.put(strings[10], ((parent == null) ? "" : parent.getName()));
			commit_table.put(strings[18], (seqv*10));
			commit_table.put(strings[30], comp.getDescription());
			commit_table.endRow();
		}
		commit_table.close();
		MessageLog.logCount(strings[14], commit_table);
	}
	/**
	 * Writes the registered categories: primary ones into one table and, when requested, the others into a second table.
	 */
	private static void writeForeignKeys(DatabaseDialect dc, boolean true_binding) throws SQLException
	{
		Statement stmt = dc.getConnection().createStatement();
		String isContinue = AppContext.pending();
		AppContext commit_table = null, update_table = null; 
		if (true_binding)
		{	DbUtil.execute(dc, stmt, strings[12]);
			update_table = new AppContext(dc, strings[32]); }
		DbUtil.execute(dc, stmt, strings[29]);
		commit_table = new AppContext(dc, strings[36]);
		int seqnCommit = 1, seqnUpdate = 1;
		for (Category3 cc : CategoryRegistry.getCategories())
		{	if (isContinue == null) return;
			AppContext ctx; int seqn;
			if (cc.isPrimary())
			{	ctx = commit_table;
				seqn = seqnCommit++; }
			else if (true_binding)
			{	ctx = update_table;
				seqn = seqnUpdate++; }
			else continue;
			ctx.put(strings[7], cc.getName());
			Category3 parent = cc.getParent();
			ctx.put(strings[10], ((parent == null) ? "" : parent.getName()));
			ctx.put(strings[18], seqn*10);
			ctx.put(strings[30], cc.getDescription());
			ctx.endRow();
		}
		if (update_table != null) update_table.close();
		commit_table.close();
		MessageLog.logCount(strings[20], update_table, commit_table);
	}
	/**
	 * Writes the cached items into their table; only done when requested.
	 */
	private static void writeViews(DatabaseDialect dc, boolean true_binding) throws SQLException
	{
		String isContinue = AppContext.pending();
		if (!true_binding) return;
		Statement stmt = dc.getConnection().createStatement();
		DbUtil.execute(dc, stmt, strings[15]);
		AppContext commit_table = new AppContext(dc, strings[0]);
		List<Item2> items = StoreFacade.getCachedItems();
		for (int i = 0; i < items.size(); i++)
		{	Item2 item = items.get(i);
			String alignment = item.getAlignment();
			// without the marker the run stops here, unclosed, logged under the item's alignment
			if (isContinue == null)
			{	MessageLog.logCount(alignment, commit_table);
				return; }
			if (alignment.equals(strings[9]))
				Log.log(strings[33], (Object) item.getAlignment());
			commit_table.put(strings[7], item.getValue());
			Item2 parent = item.getParentItem();
			commit_table.put(strings[10], (parent == null) ? "" : parent.getValue());
			commit_table.put(strings[18], (i+1)*10);
			commit_table.put(strings[30], item.getDescription());
			commit_table.endRow();
		}
		commit_table.close();
		MessageLog.logCount(strings[26], commit_table);
	}
}
