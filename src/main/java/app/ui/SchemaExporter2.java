package app.ui;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchemaExporter2
{
	private static final String[] strings;

	static
	{
		// the string table is stored packed and masked in two blocks
		String[] decoded = new String[73];
		int count = unpack("", '\n', 35, decoded, 0);
		unpack("", '\u0002', 29, decoded, count);
		strings = decoded;
	}

	private final DatabaseDialect database;
	private final Session model;
	private final Map<EntryKey,Integer> ids = new HashMap();

	private AppContext indexTable;
	private final AppContext fieldsTable;
	private final AppContext methodsTable;
	private final AppContext classesTable;

	private final BitSet written = new BitSet();

	SchemaExporter2(DatabaseDialect db, Session session)
	  throws SQLException
	{
		this.database = db;
		this.model = session;

		Statement stmt = db.createStatement();

		String indexTableName = strings[7];

		if (db.isTableAvailable(indexTableName))
		{
			Dialect t1 = DbUtil.tableFor(indexTableName);

			String dropper = strings[53] + db.qualifiedName(t1);
			if (t1.needsCatalog(db))
				dropper += Messages2.format(strings[42], db.quoteIfReserved(strings[3]), db.getCatalog());
			stmt.executeUpdate(dropper);

			Log.info(strings[45] + indexTableName + strings[1]);
			this.indexTable = new AppContext(db, indexTableName);
		}

		DbUtil.execute(db, stmt, strings[13]);
		this.fieldsTable = new AppContext(db, strings[43]);

		DbUtil.execute(db, stmt, strings[66]);
		this.methodsTable = new AppContext(db, strings[19]);

		DbUtil.execute(db, stmt, strings[36]);
		this.classesTable = new AppContext(db, strings[5]);
	}

	// Each packed segment is preceded by its length; the first length is passed in.
	private static int unpack(String packed, int length, int key, String[] out, int count)
	{
		if (packed.isEmpty()) return count;
		int pos = 0;
		while (true)
		{
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do
			{
				chars[j] = (char)(chars[j] ^ (key ^ mask(j % 7)));
				j++;
			} while (j < chars.length);
			out[count++] = new String(chars).intern();

			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static int mask(int slot)
	{
		switch (slot)
		{
		case 0:
			return 87;
		case 1:
			return 123;
		case 2:
			return 56;
		case 3:
			return 74;
		case 4:
			return 35;
		case 5:
			return 82;
		default:
			return 12;
		}
	}

	public void flush()
	  throws SQLException
	{
		try {
			writeTables();
			writeRelations();
			writeBindings();
			writeOverrides();
			writeOrigins();
			writeDependencies();
			writeTypes();
			writeMembers();

			if (this.indexTable != null)
				this.indexTable.finish();
		} catch (SQLException e) {
			throw checked(e);
		}

		try {
			if (this.fieldsTable != null)
				this.fieldsTable.finish();
		} catch (SQLException e) {
			throw checked(e);
		}

		try {
			if (this.methodsTable != null)
				this.methodsTable.finish();
		} catch (SQLException e) {
			throw checked(e);
		}

		try {
			if (this.classesTable != null)
				this.classesTable.finish();
		} catch (SQLException e) {
			throw checked(e);
		}

		if (this.indexTable != null)
			MessageLog.logCount(strings[12], this.indexTable);

		MessageLog.logCount(strings[56], this.fieldsTable);
		MessageLog.logCount(strings[34], this.classesTable);
	}

	private void writeTypes()
	  throws SQLException
	{
		String guard = AppContext.marker();

		Statement stmt = this.database.createStatement();
		DbUtil.execute(this.database, stmt, strings[38]);

		AppContext histTable = new AppContext(this.database, strings[33]);

		Iterator it = this.model.getSourceNames().iterator();
		while (it.hasNext())
		{
			Group4 src = (Group4)it.next();
			histTable.set(strings[59], src.getName());
			if (guard == null)
				return;

			Iterator ie2 = src.getFlatChildren().iterator();
			while (ie2.hasNext())
			{
				ColumnNames node = (ColumnNames)ie2.next();

				Topic top = node.asTopic();

				if ((top == null) || (!top.isRoot()))
					continue;

				histTable.set(strings[6], top.getName());
				writeEntry(histTable, strings[39], top.getParent().getName());
				Map properties = top.getProperties();
				for (String name : (Set<String>)properties.keySet())
					writeEntry(histTable, name, (String)properties.get(name));
			}
		}
		histTable.finish();
	}

	private void writeMembers()
	  throws SQLException
	{
		String guard = AppContext.marker();

		Statement stmt = this.database.createStatement();
		DbUtil.execute(this.database, stmt, strings[58]);
		AppContext atcTable = new AppContext(this.database, strings[2]);

		Iterator it = this.model.getSourceNames().iterator();
		while (it.hasNext())
		{
			Group4 src = (Group4)it.next();
			atcTable.set(strings[59], src.getName());
			if (guard == null)
				return;

			Iterator pred = src.getFlatChildren().iterator();
			while (pred.hasNext())
			{
				ColumnNames node = (ColumnNames)pred.next();

				atcTable.set(strings[37], node.getName());

				writeEntry(atcTable, strings[70], ItemFields.getParentName(node));

				writeEntry(atcTable, strings[52], node.getTitle());
				writeEntry(atcTable, strings[23], node.getDescription());

				writeEntry(atcTable, strings[60], node.getKind().toString());

				if (!node.getLinks().isEmpty())
					writeEntry(atcTable, strings[10], ItemFields.formatFlags(node));

				if (!node.getTags().isEmpty())
					writeEntry(atcTable, strings[47], ItemFields.formatCategories(node));

				if (!node.getNotes().isEmpty())
					writeEntry(atcTable, strings[63], ItemFields.formatTypes(node));
			}
		}

		atcTable.finish();
	}

	private void writeEntry(AppContext table, String pred, String node)
	  throws SQLException
	{
		table.set(strings[41], pred);
		table.set(strings[25], node);
		table.addRow();
	}

	private int idOf(EntryKey key)
	  throws SQLException
	{
		Integer known = (Integer)this.ids.get(key);

		if (known != null) { return known.intValue(); }

		int idx = this.ids.size();
		this.ids.put(key, Integer.valueOf(idx));

		if (this.indexTable != null)
		{
			this.indexTable.set(strings[62], idx);
			this.indexTable.addRow();
		}

		Assignment deciding = key.getLink();

		AppContext relevantTable = null;

		Item2 item = deciding.asItem();

		if (item != null)
		{
			this.written.set(item.getIndex());
			relevantTable = this.fieldsTable;
			relevantTable.set(strings[31], key.getSource().getName());
			relevantTable.set(strings[49], item.getName());
			relevantTable.set(strings[4], idx);
		}
		else if (deciding.getClass() == Topic.class)
		{
			Topic top = deciding.asTopic();
			relevantTable = this.classesTable;
			relevantTable.set(strings[72], key.getSource().getName());
			relevantTable.set(strings[51], top.getGroup().getName());
			relevantTable.set(strings[67], top.getName());
			relevantTable.set(strings[4], idx);
		}
		else if (deciding.getClass() == SeeTag.class)
		{
			SeeTag tag = deciding.asSeeTag();

			relevantTable = this.methodsTable;
			relevantTable.set(strings[72], key.getSource().getName());
			relevantTable.set(strings[40], tag.getNamespace());
			relevantTable.set(strings[67], tag.getName());
			relevantTable.set(strings[4], idx);
		}

		if (relevantTable != null)
			relevantTable.addRow();

		return idx;
	}

	private void writeTables()
	  throws SQLException
	{
		Statement stmt = this.database.createStatement();
		DbUtil.execute(this.database, stmt, strings[22]);

		AppContext context = new AppContext(this.database, strings[22]);

		List lst = new ArrayList(this.model.getProjectFiles().getModules());
		lst.addAll(this.model.getAllSources());

		Table profiles = this.model.getProfiles();

		writeFieldRows(context, profiles);
		writeMethodRows(context, profiles);

		context.finish();
		MessageLog.logCount(strings[61], context);
	}

	private void writeFieldRows(AppContext table, Table profiles)
	  throws SQLException
	{
		Map fieldRatings = this.model.getEventBus().getFieldRatings();

		String guard = AppContext.marker();

		Iterator it = fieldRatings.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry pred = (Map.Entry)it.next();
			FieldKey res = (FieldKey)pred.getKey();
			if ((res.getEntity() != null) && (!this.model.hasKeySource(res.getEntity())) && (guard != null))
				continue;

			if ((!profiles.containsColumn(res.getScope())) && (guard != null))
				continue;

			if ((res.getScope().isIgnored()) && (guard != null))
				continue;

			RatingLevel rating = (RatingLevel)pred.getValue();
			if ((RatingLevel.isDefault(rating)) && (guard != null))
				continue;

			Integer id = Integer.valueOf(idOf(new EntryKey(res)));

			table.set(strings[4], id.intValue());
			table.set(strings[32], res.getScope().getName());
			table.set(strings[26], rating.getCode());
			table.addRow();
			if (guard == null)
				break;
		}
	}

	private void writeMethodRows(AppContext table, Table profiles)
	  throws SQLException
	{
		String guard = AppContext.marker();

		Map methodRatings = this.model.getEventBus().getMethodRatings();

		Iterator it = methodRatings.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry pred = (Map.Entry)it.next();
			Binding2 binding = (Binding2)pred.getKey();

			if ((binding.getRoot() != null) && (!this.model.hasKeySource(binding.getRoot())) && (guard != null))
				continue;

			if ((!profiles.containsColumn(binding.getStore())) && (guard != null))
				continue;

			if ((binding.getStore().isIgnored()) && (guard != null))
				continue;

			RatingLevel rating = (RatingLevel)pred.getValue();
			if ((RatingLevel.isDefault(rating)) && (guard != null))
				continue;

			Integer id = Integer.valueOf(idOf(new EntryKey(binding)));

			table.set(strings[4], id.intValue());
			table.set(strings[20], binding.getStore().getName());
			table.set(strings[22], rating.getCode());
			table.addRow();
			if (guard == null)
				break;
		}
	}

	private void writeRelations()
	  throws SQLException
	{
		String guard = AppContext.marker();

		Statement stmt = this.database.createStatement();
		DbUtil.execute(this.database, stmt, strings[8]);

		AppContext table = new AppContext(this.database, strings[57]);

		Table fieldsTable = this.model.getProfiles();

		Map fieldRatings = this.model.getEventBus().getFieldLinks();

		Iterator it = fieldRatings.entrySet().iterator();

		// set when the field pass stops early; its current entry is then handled by the method pass
		boolean pending = false;

		OwnerKey loop1 = null;

		Map.Entry pred1 = null;

		Group g = null;
		while (it.hasNext())
		{
			pred1 = (Map.Entry)it.next();
			loop1 = (OwnerKey)pred1.getKey();

			g = loop1.getNode();
			if (guard == null)
			{
				pending = true;
				break;
			}

			if ((g != null) && (!this.model.hasKeySource(loop1.getNode())))
				continue;

			if (!fieldsTable.containsColumn(loop1.getScope()))
				continue;

			FieldLinks pair = (FieldLinks)pred1.getValue();
			if (pair == null)
				continue;

			Iterator res = pair.getMappings().entrySet().iterator();
			while (res.hasNext())
			{
				Map.Entry pred2 = (Map.Entry)res.next();

				Item2 item = (Item2)pred2.getKey();
				Item2 deciding = (Item2)pred2.getValue();

				table.set(strings[4], idOf(new EntryKey(loop1, item)));
				table.set(strings[20], loop1.getScope().getName());
				table.set(strings[28], String.valueOf(idOf(new EntryKey(loop1, deciding))));
				table.addRow();
			}
		}

		if (!pending)
			it = this.model.getEventBus().getMethodLinks().entrySet().iterator();
		methods:
		while (pending || it.hasNext())
		{
			if (!pending)
			{
				pred1 = (Map.Entry)it.next();
				loop1 = (OwnerKey)pred1.getKey();

				if (guard == null)
					return;
				g = loop1.getNode();
			}
			pending = false;

			if ((g != null) && (!this.model.hasKeySource(loop1.getNode())) && (guard != null))
				continue;

			if ((!fieldsTable.containsColumn(loop1.getScope())) && (guard != null))
				continue;

			MethodLinks links = (MethodLinks)pred1.getValue();
			if ((links == null) && (guard != null))
				continue;

			Iterator iterator = links.getMappings().entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry pred3 = (Map.Entry)iterator.next();

				ColumnNames declaring = (ColumnNames)pred3.getKey();
				ColumnNames node = (ColumnNames)pred3.getValue();

				table.set(strings[4], idOf(new EntryKey(loop1, declaring)));
				table.set(strings[20], loop1.getScope().getName());
				table.set(strings[64], String.valueOf(idOf(new EntryKey(loop1, node))));
				table.addRow();
				if (guard == null)
					continue methods;
			}
			if (guard == null)
				break;
		}

		table.finish();
		MessageLog.logCount(strings[55], table);
	}

	private void writeBindings()
	  throws SQLException
	{
		Statement stmt = this.database.createStatement();

		String guard = AppContext.marker();

		DbUtil.execute(this.database, stmt, strings[50]);

		AppContext contract = new AppContext(this.database, strings[15]);

		CellFactory backups = this.model.getBackups();

		Set keys = backups.getEntries().keySet();

		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			EntryRef key = (EntryRef)it.next();

			ProjectNode owner = key.getDataset();
			if (guard == null)
				return;
			if ((owner != null) && (!this.model.hasSearch(owner))) {
				continue;
			}

			Group parent = key.getRow();
			if ((parent != null) && (!this.model.hasKeySource(parent))) {
				continue;
			}

			Assignment deciding = key.getTarget();
			if (deciding == null) {
				deciding = key.getTargetItem();
			}
			if (deciding == null) {
				continue;
			}

			Person person = key.getSubject();
			String text = backups.getText(parent, deciding, person);

			if ((text == null) || (text.isEmpty()))
				continue;

			EntryKey knowingUs = EntryKey.of(key);
			if (knowingUs == null)
				continue;

			Integer idx = Integer.valueOf(idOf(knowingUs));

			contract.set(strings[4], idx.intValue());
			contract.set(strings[20], person == Person.UNKNOWN ? "" : person.getFullName());
			contract.set(strings[18], text);
			contract.addRow();
		}
		contract.finish();
		MessageLog.logCount(strings[54], contract);
	}

	private void writeOverrides()
	  throws SQLException
	{
		String guard = AppContext.marker();

		AccessIndex registry = this.model.getTasks();

		Statement stmt = this.database.createStatement();
		DbUtil.execute(this.database, stmt, strings[44]);

		AppContext table = new AppContext(this.database, strings[0]);

		Iterator pred = null;

		Iterator idx = registry.getPages().iterator();
		while (idx.hasNext())
		{
			GroupNode typ = (GroupNode)idx.next();

			Set it = typ.getItems();

			Iterator it2 = it.iterator();
			if (guard == null)
			{
				pred = it2;
				break;
			}
			while (it2.hasNext())
			{
				Item2 item = (Item2)it2.next();

				this.written.set(item.getIndex());

				table.set(strings[59], "");
				table.set(strings[30], typ.getName());
				table.set(strings[67], item.getName());
				table.addRow();
			}
		}
		if (pred == null)
			pred = registry.getKeys().iterator();
		while (pred.hasNext())
		{
			Group4 key = (Group4)pred.next();
			if (guard == null)
				return;
			Iterator it2 = registry.getPagesFor(key).iterator();
			while (it2.hasNext())
			{
				GroupNode typ = (GroupNode)it2.next();
				Iterator it = typ.getNodes().iterator();
				while (it.hasNext())
				{
					ColumnNames node = (ColumnNames)it.next();

					if (key != node.getGroup())
						continue;

					table.set(strings[59], key.getName());
					table.set(strings[68], typ.getName());
					table.set(strings[67], node.getName());

					table.addRow();
				}
			}
		}
		table.finish();
	}

	private void writeOrigins()
	  throws SQLException
	{
		Statement stmt = this.database.createStatement();
		String guard = AppContext.marker();
		DbUtil.execute(this.database, stmt, strings[65]);

		AppContext table = new AppContext(this.database, strings[21]);

		// set when the attribute pass stops early; the last value read is then handled by the annotation pass
		boolean resume = false;
		Object current = null;

		Iterator idx = Attribute.getAll().iterator();
		while (idx.hasNext())
		{
			Attribute attribute = (Attribute)idx.next();

			current = attribute.getSession();
			if (guard == null)
			{
				resume = true;
				break;
			}
			if (current == this.model)
				writeDeclaration(table, attribute);
		}
		if (!resume)
			idx = Annotation.getAll().iterator();
		while (resume || idx.hasNext())
		{
			if (!resume)
				current = idx.next();
			resume = false;

			Annotation annotation = (Annotation)current;
			if (guard == null)
				return;

			if (annotation.getSession() == this.model)
				writeDeclaration(table, annotation);
		}
		table.finish();
		MessageLog.logCount(strings[46], table);
	}

	private void writeDeclaration(AppContext table, Applicability dcl)
	  throws SQLException
	{
		String guard = AppContext.marker();

		if (dcl.getOwner().isFlagged()) {
			Log.info(strings[29], (Object)dcl.getOwner().getName());
		}

		Integer idx = Integer.valueOf(idOf(new EntryKey(dcl.getOwner(), dcl.getMember())));

		table.set(strings[4], idx.intValue());
		if (!dcl.isEnabled()) {
			writeEntry(table, strings[69], strings[11]);
		}

		boolean undef = false;
		boolean interrupted = false;

		Iterator it = this.model.getLocale().getItems().iterator();
		while (it.hasNext())
		{
			Scheme ms = (Scheme)it.next();
			StateTracker prefs = ms.settingsFor(dcl.getOwner());

			undef = prefs.contains(dcl.getMember());
			if (guard == null)
			{
				interrupted = true;
				break;
			}
			if (!undef)
				writeEntry(table, strings[48], ms.getName() + strings[71]);
		}
		if (!interrupted)
			undef = dcl.isRequired();
		if (undef) {
			writeEntry(table, strings[27], strings[35]);
		}
		if (Edition.isPaid()) {
			TagSet2 tagz = dcl.getTags();
			if ((tagz == null) || (tagz.isEmpty()))
				return;

			Iterator iterator = tagz.iterator();
			while (iterator.hasNext())
			{
				Tag tag = (Tag)iterator.next();
				writeEntry(table, strings[16], tag.getName());
				if (guard == null)
					return;
			}
		}
	}

	private void writeDependencies()
	  throws SQLException
	{
		Statement stmt = this.database.createStatement();
		DbUtil.execute(this.database, stmt, strings[9]);

		AppContext link = new AppContext(this.database, strings[14]);

		writeUnwritten(link);

		link.finish();
		MessageLog.logCount(strings[17], link);
	}

	private void writeUnwritten(AppContext table)
	  throws SQLException
	{
		String guard = AppContext.marker();

		Iterator it = StoreFacade.getCachedItems().iterator();

		while (it.hasNext())
		{
			Item2 item = (Item2)it.next();
			if ((!this.written.get(item.getIndex())) && (guard != null)) {
				continue;
			}
			this.written.set(item.getIndex(), false);

			table.set(strings[67], item.getName());
			table.set(strings[24], item.getDescription());
			table.addRow();
			if (guard == null)
				break;
		}
	}

	private static SQLException checked(SQLException e) {
		return e;
	}
}
