package app.ui;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Wraps a JDBC connection together with the helpers used to look up
 * tables, schemas and table name prefixes on it.
 */
public class DatabaseDialect {
   

	private String catalog;

	
	/** Driver-specific reserved words. */
    private final Collection<String> keywords;

    private final Map<String, String> aliases;
    private Schema defaultSchema = null;
    private Boolean schemaSupported;

    /** Cache table existence (lazily). */
    private Map<String, Boolean> existenceCache = new HashMap<String, Boolean>();

    private final Connection connection;
    private final String databaseName;
    private final String vendor;
    private String prefix;
    
    private String user = "";

    /** Decoded string table, filled by the static initializer. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[21];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        if (sourceLength == 0) STRINGS = decoded; else
        outer: while (true) {
            int key = 42;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\f';
                                    offset = -1;
                                    break;
                            }
                            key = 37;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 99;
                                break;
                            case 1:
                                salt = 24;
                                break;
                            case 2:
                                salt = 14;
                                break;
                            case 3:
                                salt = 119;
                                break;
                            case 4:
                                salt = 101;
                                break;
                            case 5:
                                salt = 14;
                                break;
                            default:
                                salt = 61;
                                break;
                        }
                        target[position] = (char) (original ^ (mixKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        mixKey = currentKey;
                        target = chars;
                        position = currentKey;
                    }
                }
            }
        }
    }


	public DatabaseDialect(Connection connection, String databaseName, String vendor, Collection<String> keywords,
            Map<String, String> aliases, String user, String prefix) {
    	
        this.connection = connection;
        this.databaseName = databaseName;
        this.vendor = vendor;
        this.keywords = keywords;
        this.aliases = aliases;
        this.user = user;
        this.prefix = prefix;
    }

	public Connection getConnection() {
		return this.connection;
	}
	
	/**
	 * Creates a statement from the connection
	 * @return Creates an SQL statement to
	 *  interact with the databases via connection.
	 * @throws SQLException
	 */
	public Statement createStatement() throws SQLException{
		Connection conn = getConnection();
		Statement statement = conn.createStatement();
		return statement;
	}

	void setAutoCommit(boolean b) throws SQLException {
		Connection conn = getConnection();
		//try to set autocommit on the connection
		conn.setAutoCommit(b);
		
	}

	public void commit() throws SQLException {
		Connection conn = getConnection();
		conn.commit();
		
	}

	void rollback() throws SQLException {
		Connection conn = getConnection();
		conn.rollback();
		
	}

	public void close() throws SQLException {
		Connection conn = getConnection();
		//Try to close the database connection.
		conn.close();
		
	}

	String resolveAlias(String name) {
        String value = aliases.get(name);
        if (value == null || value.length() == 0) {
            return name;
        }
        else {
            return value;
        }
    }
	
	@Override
	public String toString() {
		if (catalog == null) {
			return databaseName;
		}
		else {
			return Messages2.format(STRINGS[8], databaseName, catalog);
		}
	}

	/**
	 * Returns the given identifier, adjusted if it is one of the
	 * driver's reserved words.
	 * @param string The identifier.
	 * @return The identifier to use.
	 */
	public String quoteIfReserved(String string) {
		if (keywords.contains(string)) {
			return string + "";
		}
		return string;
	}

	public Schema getDefaultSchema() {
		if (defaultSchema == null) {
			loadDefaultSchema();
		}
		if (defaultSchema == null) {
			defaultSchema = new Schema("");
		}
		return defaultSchema;
	}

	/**
	 * Reads the schema listing of the database and remembers the
	 * matching schema as the default one.
	 */
    private void loadDefaultSchema() {
    	String gameName = Counter.next();
		try {
	        Dialect tableColumn = SqlUtil.parseColumn(STRINGS[20]);
	        ResultSet resultSet = tableColumn.query(this);
	        while (resultSet.next()) {
	            String source = tableColumn.read(resultSet, STRINGS[10]);
                String name = tableColumn.read(resultSet, STRINGS[4]);
                if (gameName == null) {
                    break;
                }
                if (source.equalsIgnoreCase(STRINGS[11])) {
                    if (name.length() > 0) {
                        defaultSchema = new Schema(name);
                    }
                    break;
                }
				if (gameName == null) {
    				break;
    			}
            }
        }
        catch (SQLException ex) {
            Log.warn(STRINGS[2], (Object) ex.toString());
            return;
        }
	}

	void setCatalog(String catalog2) {
		catalog = catalog2;
	}

	/**
	 * 
	 * @return the current catalog.
	 */
	String getCatalog() {
		return catalog;
	}

	/**
	 * Checks once whether schemas are supported and caches the answer.
	 * @return true if schemas are supported
	 */
	boolean supportsSchemas() {
		String gameName = Counter.next();
        
    	if (schemaSupported == null) {
    		Dialect tableColumn;
			try {
                tableColumn = SqlUtil.parseColumn(STRINGS[6]);

                if (!tableExists(tableColumn)) {
                    schemaSupported = ! SqlUtil.isReadOnly();
    				if (gameName != null) {
                		return schemaSupported;
                	}
                }

	            connection.createStatement().executeQuery(STRINGS[9] + qualifiedName(tableColumn));
	            //No errors, ok it's supported.
	            schemaSupported = Boolean.TRUE;
	        
			} catch (SQLException e) {
				schemaSupported = false;//Statement didn't work, so chalk it up to no supported.
			}
        	
        }
        return schemaSupported;
    }

	String chooseEntry(GraphicsConfiguration configuration) {
		String gameName = Counter.next();
        Dialect tableColumn = SqlUtil.parseColumn(STRINGS[5]);
        if (tableExists(tableColumn)) {
            try {
                List<NamedValue> labels = new ArrayList<NamedValue>();
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(
                    STRINGS[0] + qualifiedName(tableColumn)
                );
                while (resultSet.next()) {
                    String schema = tableColumn.read(resultSet, STRINGS[13]);
                    String name = tableColumn.read(resultSet, STRINGS[14]);
                    labels.add(new NamedValue(schema, name));
                    if (gameName == null) {
                		break;
                	}
                }
                if (labels.size() != 0) {
                    AttributeTreePanel entryChooser = new AttributeTreePanel(toString(), labels);
                    PaddedDialog dialog = new PaddedDialog(
                        Messages2.get(STRINGS[7]), new JScrollPane(entryChooser), configuration
                    );
                    if (dialog.show() == 0) {
                        NamedValue value = entryChooser.getSelected();
                        if (value == null) {
                            return null;
                        }
                        else {
                            return value.getValue();
                        }
                    }
                }
            }
            catch (SQLException ex) {
                Log.warn(STRINGS[3] + ex.getMessage());
            }
        }
        return null;
    }

	/*
	 * Probes the table with a query; the result is cached per qualified name.
	 */
	public boolean tableExists(Dialect table) {
		if (table == null) {
            return false;
        }
        
        String qualifiedName = qualifiedName(table);
        Boolean exists = existenceCache.get(qualifiedName);
        if (exists != null) {
            return exists;
        }
        else {
            try {
                connection.createStatement().executeQuery(STRINGS[18] + qualifiedName);
                existenceCache.put(qualifiedName, true);
                return true;
            }
            catch (SQLException ex) {
                existenceCache.put(qualifiedName, false);
                return false;
            }
        }
    }

	/**
	 * @param reference
	 * @return true if the referenced table exists
	 */
	public boolean isTableAvailable(String reference) {
		Dialect table = SqlUtil.parseColumn(reference);
        if (table == null) {
            Log.warn(STRINGS[12], (Object) (STRINGS[15] + reference));
        }
        return tableExists(table);
    }
	/**
	 * @param reference
	 * @return true if the referenced table is unknown or does not exist
	 */
	public boolean isTableAbsent(String reference) {
		Dialect table = SqlUtil.parseColumn(reference);
        if (table == null) {
            Log.warn(STRINGS[19], (Object) (STRINGS[1] + reference));
        }
        if (table == null) {
        	return true;
        }
        else {
        	return !tableExists(table);
        }
    }
	
	/**
	 * Calculate fully-qualified name.
	 * 
	 * @param employee
	 *            The table. If {@code null}, a placeholder name is returned.
	 * 
	 * @return the table name with the configured prefix, if any.
	 */
	
    String qualifiedName(Dialect employee) {
        if (employee == null) {
            return STRINGS[16];
        }
        else {
            if (prefix == null) {
                prefix = computePrefix();
            }
            return (prefix == null)? employee.name() : prefix + employee.name();
        }
    }

    /**
     * Compute prefix (formatted definition); "$u" is replaced by the user.
     *
     * @return Prefix; {@code null} means no prefix.
     */
    private String computePrefix() {
    	String gameName = Counter.next();
    	String prefixPattern = Messages2.get(STRINGS[17], "");
        if (prefixPattern.indexOf(FORMAT_DELIMITER) < 0) {
            return prefixPattern;
        }
        else {
            String prefix = "";
            try {
                int i = 0;
                while (i < prefixPattern.length()) {
                	if (gameName == null) {
                		return prefixPattern;
                	}
					char ch = prefixPattern.charAt(i++);

					if (ch != FORMAT_DELIMITER) {
						prefix += ch;
						if (gameName != null) {
							continue;
						}
					}
					ch = prefixPattern.charAt(i++);
					switch (ch) {
					case 'u':
						prefix += user;
						if (gameName != null) {
							break;
						}
					default:
						prefix = prefix + FORMAT_DELIMITER + ch;
					}
					if (gameName == null) {
						break;
					}
                }
                return prefix;
            }
            catch (Exception e) {
                return prefixPattern;
            }
        }
    }

    private static final char FORMAT_DELIMITER = '$';
}
