/*
 * Holds a connection factory and a project name. The static creators obtain them either from the
 * user through ConnectionDialog or from a preferences node, and recordPath writes the same keys
 * that fromPath reads. load and save each open a fresh connection and first ask for a password
 * when the factory has none. Both close the connection in finally. save writes the project in one
 * transaction that is rolled back unless it reaches the commit. The read-only state captured by
 * load is what isOpen reports.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;

/**
 * A project kept in a database (the secondary source), read by SchemaLoader
 * and written by SchemaExporter2.
 */
public class DefaultSource extends DocumentBase {
	/**
	 * Not final, because askPassword replaces it with the factory the dialog completed.
	 */
	private ConnectionFactory factory;
	private final String name;
	/**
	 * False until a load reads it from the connection.
	 */
	private boolean readOnly;

	public DefaultSource(ConnectionFactory factory, String name) {
		this.factory = factory;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Asks for a connection, then for one of the projects kept there.
	 * 
	 * @return the chosen project, or null if there is none
	 */
	public static DocumentBase createDefault(GraphicsConfiguration parent) throws CancelledException {
		ConnectionFactory factory = ConnectionDialog.openDialog(new ConnectionFactory(), Edition.getEditionName(), parent);
		// A null from the dialog, or from createConnection below, ends with no project.
		if (factory == null) {
			return null;
		}
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return null;
		}
		String choice = db.chooseEntry(parent);
		// This connection serves only for choosing. A later load opens its own.
		close(db);
		return choice == null ? null : new DefaultSource(factory, choice);
	}

	/** Asks for a connection to keep the project of the given name in. */
	public static DocumentBase createFromPath(String label, GraphicsConfiguration parent) throws CancelledException {
		ConnectionFactory factory = ConnectionDialog.openDialog(new ConnectionFactory(), Edition.getEditionName(), parent);
		// A null or empty label gives null even when the dialog was answered.
		if (factory == null || label == null || label.length() == 0) {
			return null;
		}
		return new DefaultSource(factory, label);
	}

	/** Creates the source recorded in the preferences node, or null. */
	public static DefaultSource fromPath(String ini) {
		// Without a recorded name there is no source. The other settings default to empty strings,
		// and no password is read.
		String source = PrefStore.getValueInNode(ini, DocumentFile.STRINGS[0], null);
		if (source == null) {
			return null;
		}
		ConnectionFactory factory = new ConnectionFactory();
		factory.setName(PrefStore.getValueInNode(ini, ConnectionDialog.strings[50], ""));
		factory.setHost(PrefStore.getValueInNode(ini, ConnectionDialog.strings[28], ""));
		factory.setUser(PrefStore.getValueInNode(ini, ConnectionDialog.strings[3], ""));
		factory.setServer(PrefStore.getValueInNode(ini, ConnectionDialog.strings[54], ""));
		factory.setDatabase(PrefStore.getValueInNode(ini, ConnectionDialog.strings[85], ""));
		factory.setPath(PrefStore.getValueInNode(ini, ConnectionDialog.strings[8], ""));
		factory.setOptions(PrefStore.getValueInNode(ini, ConnectionDialog.strings[16], ""));
		return new DefaultSource(factory, source);
	}

	@Override
	public void recordPath(String ini) {
		// Writes a source-type marker, then the name and the same connection settings that
		// fromPath reads back. No password is written.
		PrefStore.putValueInNode(ini, DocumentFile.STRINGS[2], FileDialogs.strings[13]);
		PrefStore.putValueInNode(ini, DocumentFile.STRINGS[0], name);
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[50], factory.getName());
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[28], factory.getHost());
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[3], factory.getUser());
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[54], factory.getServer());
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[85], factory.getDatabase());
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[8], factory.getPath());
		PrefStore.putValueInNode(ini, ConnectionDialog.strings[16], factory.getOptions());
	}

	private static void close(DatabaseDialect db) {
		try {
			// Close failures are logged, not thrown, so the callers' finally blocks carry on.
			db.close();
		} catch (SQLException e) {
			MessageLog.logThrowable(e);
		}
	}

	/** Asks for the password of a recorded connection, which is not kept. */
	private void askPassword(GraphicsConfiguration g) throws CancelledException {
		// Asks only when the factory has no password. Cancelling throws CancelledException, which
		// save turns into false.
		if (factory.getPassword() == null) {
			ConnectionFactory completed = ConnectionDialog.openDialog(factory, name, g);
			if (completed == null) {
				throw new CancelledException();
			}
			factory = completed;
		}
	}

	@Override
	public boolean load(Session s, boolean secure, GraphicsConfiguration g) throws CancelledException {
		askPassword(g);
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return false;
		}
		try {
			// Captured before loading, so isOpen and setOffline reflect whether the connection is
			// read-only.
			readOnly = db.getConnection().isReadOnly();
			// The session is flagged as initialized only while SchemaLoader runs.
			s.setInitialized(true);
			new SchemaLoader(db, s).load();
			s.setInitialized(false);
			s.setOffline(isOpen());
			return true;
		} catch (SQLException e) {
			// SQL errors are reported with their whole chain and other failures are shown in a
			// dialog. Both paths return false after the connection is closed.
			DbUtil.report(e);
		} catch (Exception e) {
			Dialogs.showError(g, name, e);
		} finally {
			close(db);
		}
		return false;
	}

	@Override
	public boolean save(Session s, GraphicsConfiguration g) {
		try {
			askPassword(g);
		} catch (CancelledException e) {
			return false;
		}
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return false;
		}
		// True only between switching auto-commit off and a successful commit. For example, an
		// exception in flush leaves it true, so finally rolls back.
		boolean owned = false;
		try {
			// Selects the project's name as the catalog before any export statement runs.
			db.setCatalog(name);
			ExportLogger.beginLogSession();
			db.setAutoCommit(false);
			owned = true;
			new SchemaExporter2(db, s).flush();
			db.commit();
			owned = false;
			return true;
		} catch (SQLException e) {
			DbUtil.report(e);
		} catch (Exception e) {
			Dialogs.showError(g, name, e);
		} finally {
			// The log session is ended even when the export fails.
			ExportLogger.endLogSession();
			try {
				if (owned) {
					db.rollback();
				}
			} catch (SQLException e) {
				MessageLog.logThrowable(e);
			}
			close(db);
		}
		return false;
	}

	/** Nobody else is known to hold a project kept in a database. */
	@Override
	public String readContents() {
		return null;
	}

	@Override
	public void writeTimestamp(GraphicsConfiguration g) {
	}

	@Override
	public void deleteBackup(GraphicsConfiguration g) {
	}

	/** Releases the project after it was saved under another name. */
	public void reset(GraphicsConfiguration g) {
		deleteBackup(g);
	}

	@Override
	public String displayName() {
		return name;
	}

	/** Whether the database only allows reading the project. */
	@Override
	public boolean isOpen() {
		return readOnly;
	}

	@Override
	public String toString() {
		// Relies on the factory's own toString for the connection part.
		return factory + ":" + name;
	}
}
