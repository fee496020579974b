package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A project kept in a database (the secondary source): one row per project,
 * holding the project's XML, when it was saved, and who holds it open.
 */
public class DefaultSource extends DocumentBase {
	private static final String TABLE = "project_store";
	private static final String ENCODING = StandardCharsets.UTF_8.name();

	private ConnectionFactory factory;
	private final String name;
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
		if (factory == null) {
			return null;
		}
		List<String> names = listNames(factory);
		if (names.isEmpty()) {
			return null;
		}
		Object choice = JOptionPane.showInputDialog(Messages2.parentOf(parent), factory.toString(),
				Edition.getEditionName(), JOptionPane.QUESTION_MESSAGE, Edition.getIcon(), names.toArray(), names.get(0));
		if (choice == null) {
			throw new CancelledException();
		}
		return new DefaultSource(factory, choice.toString());
	}

	/** Asks for a connection to keep the project of the given name in. */
	public static DocumentBase createFromPath(String label, GraphicsConfiguration parent) throws CancelledException {
		ConnectionFactory factory = ConnectionDialog.openDialog(new ConnectionFactory(), Edition.getEditionName(), parent);
		if (factory == null || label == null || label.length() == 0) {
			return null;
		}
		return new DefaultSource(factory, label);
	}

	/** Creates the source recorded in the preferences node, or null. */
	public static DefaultSource fromPath(String ini) {
		String source = PrefStore.getValueInNode(ini, "source", null);
		if (source == null) {
			return null;
		}
		ConnectionFactory factory = new ConnectionFactory();
		factory.setName(PrefStore.getValueInNode(ini, "name", ""));
		factory.setHost(PrefStore.getValueInNode(ini, "host", ""));
		factory.setUser(PrefStore.getValueInNode(ini, "user", ""));
		factory.setServer(PrefStore.getValueInNode(ini, "server", ""));
		factory.setDatabase(PrefStore.getValueInNode(ini, "database", ""));
		factory.setPath(PrefStore.getValueInNode(ini, "path", ""));
		factory.setOptions(PrefStore.getValueInNode(ini, "options", ""));
		return new DefaultSource(factory, source);
	}

	@Override
	public void recordPath(String ini) {
		PrefStore.putValueInNode(ini, "source", name);
		PrefStore.putValueInNode(ini, "name", factory.getName());
		PrefStore.putValueInNode(ini, "host", factory.getHost());
		PrefStore.putValueInNode(ini, "user", factory.getUser());
		PrefStore.putValueInNode(ini, "server", factory.getServer());
		PrefStore.putValueInNode(ini, "database", factory.getDatabase());
		PrefStore.putValueInNode(ini, "path", factory.getPath());
		PrefStore.putValueInNode(ini, "options", factory.getOptions());
	}

	private static String table(DatabaseDialect db) {
		return db.qualifiedName(DbUtil.dialectFor(TABLE));
	}

	private static void createTable(DatabaseDialect db) throws SQLException {
		Statement statement = db.createStatement();
		try {
			statement.execute("CREATE TABLE IF NOT EXISTS " + table(db)
					+ " (store_name VARCHAR(255) NOT NULL PRIMARY KEY, content " + db.resolveAlias("CLOB")
					+ ", saved_at " + db.resolveAlias("TIMESTAMP") + ", held_by VARCHAR(255), held_since "
					+ db.resolveAlias("TIMESTAMP") + ")");
		} finally {
			statement.close();
		}
	}

	private static List<String> listNames(ConnectionFactory factory) {
		List<String> names = new ArrayList<>();
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return names;
		}
		try {
			createTable(db);
			PreparedStatement ps = db.getConnection().prepareStatement(
					"SELECT store_name FROM " + table(db) + " ORDER BY store_name");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				names.add(rs.getString(1));
			}
			ps.close();
		} catch (SQLException e) {
			DbUtil.report(e);
		} finally {
			close(db);
		}
		return names;
	}

	private static void close(DatabaseDialect db) {
		try {
			db.close();
		} catch (SQLException e) {
			MessageLog.logThrowable(e);
		}
	}

	private static String holder() {
		return System.getProperty("user.name", "");
	}

	/** Asks for the password of a recorded connection, which is not kept. */
	private void askPassword(GraphicsConfiguration g) throws CancelledException {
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
			readOnly = db.getConnection().isReadOnly();
			PreparedStatement ps = db.getConnection().prepareStatement(
					"SELECT content FROM " + table(db) + " WHERE store_name = ?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			String content = rs.next() ? rs.getString(1) : null;
			ps.close();
			if (content == null) {
				throw new AppException(name);
			}
			IniElement i = AltFormatReader.parse(content);
			s.setInitialized(true);
			ConfigLoader.load(i, s);
			s.setInitialized(false);
			s.setOffline(isOpen());
			return true;
		} catch (SQLException e) {
			DbUtil.report(e);
		} catch (ParseException2 e) {
			Dialogs.showError(g, name, new ArchiveOpenException());
		} catch (AppException e) {
			Dialogs.showException(g, name, e);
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
		String content;
		StreamingXmlWriter w = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			w = new StreamingXmlWriter(out, ENCODING, s);
			ReportExporter4.writeReport(w, s, false);
			w.close();
			w = null;
			content = new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Dialogs.showError(g, name, e);
			return false;
		} finally {
			if (w != null) {
				w.close();
			}
		}
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return false;
		}
		boolean done = false;
		try {
			createTable(db);
			db.setAutoCommit(false);
			Connection c = db.getConnection();
			Timestamp now = new Timestamp(System.currentTimeMillis());
			PreparedStatement update = c.prepareStatement(
					"UPDATE " + table(db) + " SET content = ?, saved_at = ? WHERE store_name = ?");
			update.setString(1, content);
			update.setTimestamp(2, now);
			update.setString(3, name);
			int rows = update.executeUpdate();
			update.close();
			if (rows == 0) {
				PreparedStatement insert = c.prepareStatement(
						"INSERT INTO " + table(db) + " (store_name, content, saved_at) VALUES (?, ?, ?)");
				insert.setString(1, name);
				insert.setString(2, content);
				insert.setTimestamp(3, now);
				insert.executeUpdate();
				insert.close();
			}
			db.commit();
			done = true;
			return true;
		} catch (SQLException e) {
			DbUtil.report(e);
			return false;
		} finally {
			if (!done) {
				try {
					db.rollback();
				} catch (SQLException e) {
					MessageLog.logThrowable(e);
				}
			}
			close(db);
		}
	}

	/**
	 * @return who holds the project open, and since when, or null if nobody
	 *         else does
	 */
	@Override
	public String readContents() {
		if (Edition.isUnlicensed() || factory.getPassword() == null) {
			return null;
		}
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return null;
		}
		try {
			PreparedStatement ps = db.getConnection().prepareStatement(
					"SELECT held_by, held_since FROM " + table(db) + " WHERE store_name = ?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			String notice = null;
			if (rs.next()) {
				String heldBy = rs.getString(1);
				Timestamp since = rs.getTimestamp(2);
				if (heldBy != null && !heldBy.equals(holder())) {
					notice = "'" + name + "' " + heldBy + (since == null ? "" : " " + since);
				}
			}
			ps.close();
			return notice;
		} catch (SQLException e) {
			MessageLog.logThrowable(e);
			return null;
		} finally {
			close(db);
		}
	}

	/** Records this user as the one holding the project open. */
	@Override
	public void writeTimestamp(GraphicsConfiguration g) {
		setHolder(holder(), new Timestamp(System.currentTimeMillis()), null);
	}

	/** Releases the project if this user holds it. */
	@Override
	public void deleteBackup(GraphicsConfiguration g) {
		setHolder(null, null, holder());
	}

	private void setHolder(String heldBy, Timestamp since, String currentHolder) {
		if (factory.getPassword() == null) {
			return;
		}
		DatabaseDialect db = factory.createConnection();
		if (db == null) {
			return;
		}
		try {
			String sql = "UPDATE " + table(db) + " SET held_by = ?, held_since = ? WHERE store_name = ?";
			if (currentHolder != null) {
				sql += " AND held_by = ?";
			}
			PreparedStatement ps = db.getConnection().prepareStatement(sql);
			ps.setString(1, heldBy);
			ps.setTimestamp(2, since);
			ps.setString(3, name);
			if (currentHolder != null) {
				ps.setString(4, currentHolder);
			}
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			MessageLog.logThrowable(e);
		} finally {
			close(db);
		}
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
		return factory + ":" + name;
	}
}
