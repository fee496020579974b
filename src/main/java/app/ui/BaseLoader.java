package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

/**
 * A store of the installed library: reads the library file and its directory
 * of entries, and holds the tables and registries read from them.
 */
public abstract class BaseLoader {

	public abstract RuleRegistry getMainTable();

	public abstract RuleRegistry getAltTable();

	public abstract Catalog2 getRegistry();

	public abstract Catalog2 getRegistryOne();

	public abstract Catalog2 getRegistryTwo();

	public abstract ResultCache getSettings();

	public abstract void load(File file, GraphicsConfiguration gc) throws IOException, AppException;

	public abstract void loadDirectory(File targetFile, GraphicsConfiguration gc);

	public abstract void processEntry(File baseDir, String section, String value, SearchFilter2 filter, GraphicsConfiguration gc);
}
