/*
 * Loads application state from a gzip-compressed document file into the registries it owns and
 * into shared static stores, and handles configuration entries given as section/value pairs.
 * `load` clears the main rule table and the item catalog, then `loadArchive` reads each top-level
 * element into its own registry in a fixed order. `loadDirectory` walks the configured pairs and
 * the sibling files of a target file, sending each section name through `handleEntry` to a
 * matching loader. Section names, element names and log texts are all taken from the static
 * `STRINGS` table by index. Much of the branching also depends on whether `StoreFacade` reports a
 * language.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DocumentLoader2 extends BaseLoader {

	/**
	 * Rule and catalog holders are created once per loader and handed out by the getters, so
	 * callers share these instances and see them refilled on every `load`.
	 */
	private final RuleRegistry mainTable;
	private final RuleRegistry altTable;
	private final Catalog2 registry;
	private final Catalog2 registryOne;
	private final Catalog2 registryTwo;
	private final ResultCache settings;
	/**
	 * Lookup table for every section key, element name and log text used below, filled once when
	 * the class initializes.
	 */
	private static final String[] STRINGS;

	static {
		String[] table = new String[80];
		// The second block is written into the table after the slots the first block filled,
		// because each call returns the next free index.
		int count = decodeStrings("", 7, 65, table, 0);
		decodeStrings("", 17, 9, table, count);
		STRINGS = table;
	}

	// Decodes a block of length-prefixed, XOR-masked strings into the table and returns the next free slot.
	private static int decodeStrings(String data, int firstLength, int seed, String[] table, int count) {
		// With no data nothing is written, and the slot index comes back unchanged.
		if (data.isEmpty()) return count;
		int length = firstLength;
		int index = -1;
		while (true) {
			index++;
			// The index starts at -1, so the first string begins at offset 0 with `firstLength`
			// characters; each later string begins one past the length character that precedes it.
			char[] chars = data.substring(index, index + length).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask repeats every seven characters, so characters 0 and 7 of a string use
				// the same mask, and each mask is XORed with the seed before it is applied.
				switch (pos % 7) {
					case 0:
						mask = 66;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 124;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			// Interning makes equal decoded strings share one instance.
			table[count++] = new String(chars).intern();
			index += length;
			if (index >= data.length()) {
				return count;
			}
			// The character right after each string gives the length of the next one; the loop
			// ends once the index reaches the end of the data.
			length = data.charAt(index);
		}
	}

	public DocumentLoader2() {
		mainTable = new RuleRegistry();
		altTable = new RuleRegistry();
		registry = new Catalog2();
		registryOne = new Catalog2(1);
		registryTwo = new Catalog2(1);
		settings = new ResultCache();
	}

	@Override
	public RuleRegistry getMainTable() {
		return mainTable;
	}

	@Override
	public RuleRegistry getAltTable() {
		return altTable;
	}

	@Override
	public Catalog2 getRegistry() {
		return registry;
	}

	@Override
	public Catalog2 getRegistryOne() {
		return registryOne;
	}

	@Override
	public Catalog2 getRegistryTwo() {
		return registryTwo;
	}

	@Override
	public ResultCache getSettings() {
		return settings;
	}

	@Override
	public void load(File file, GraphicsConfiguration gc) throws IOException, AppException {
		FileUtils.validateFile(file);
		// Only the main rule table and the item catalog are cleared here; the other registries and
		// the static stores keep their contents until the archive's loaders overwrite them.
		mainTable.clearAll();
		registry.clear();
		try {
			loadArchive(file, gc);
		} catch (ParseException2 ex) {
			// Parse failures reach the caller as an open failure carrying only the file name,
			// while I/O and application errors propagate unchanged.
			throw new ArchiveOpenException(file.getName());
		}
	}

	private void loadArchive(File file, GraphicsConfiguration gc) throws IOException, AppException, ParseException2 {
		NamedStream sbis = new NamedStream(file.getName(), new FileInputStream(file), gc);
		// The file is read as gzip, so a plain uncompressed document fails inside the reader.
		InputStream zis = new GZIPInputStream(sbis);

		Node root = AltFormatReader.read(file.getName(), zis);
		// Closing the gzip stream also closes the named stream and the file stream it wraps.
		zis.close();

		// All later lookups are relative to this single child of the document root.
		root = root.findElement(STRINGS[57]);

		StoreFacade.setAppName(root.getAttr("", STRINGS[15]));
		StoreFacade.setVersion(root.getValue());
		StoreFacade.setBaseNameFrom(file);
		StoreFacade.setEnabled(root.getBoolAttr(STRINGS[6]));
		StoreFacade.loadSettings(root);

		Registry.loadEntries(root.findElement(STRINGS[14]), null);
		mainTable.load(root.findElement(STRINGS[32]), null);

		// The alternate table is invalidated before it is reloaded, which the main table does not
		// get.
		altTable.invalidate();
		altTable.load(root.findElement(STRINGS[68]), null);

		CategoryRegistry.load(root.findElement(STRINGS[21]), null);
		ComponentIndex.load(root.findElement(STRINGS[33]), null);

		Node levels = root.findElement(STRINGS[1]);
		// The level section is optional; without it the level registry is not initialized here.
		if (levels != null) {
			NameResolver nr = new NameResolver();
			nr.setSource(levels.findElement(STRINGS[8]));
			LevelRegistry.init(levels, nr);
		}

		DependencyRegistry.load(root.findElement(STRINGS[62]), null);

		registry.load(root.findElement(STRINGS[41]), null);
		registryOne.load(root.findElement(STRINGS[4]), null);
		registryTwo.load(root.findElement(STRINGS[43]), null);
	}

	@Override
	public void loadDirectory(File targetFile, GraphicsConfiguration gc) {
		String localeCode = StoreFacade.getLanguage();
		File targetDir = targetFile.getParentFile();
		loadSystemConfig(gc);

		SearchFilter2 filter = new SearchFilter2(targetDir, gc);
		// Each configured pair is handled through `handleEntry`, not `processEntry`; when a
		// language is set, only the first pair is handled.
		for (String[] entry: Messages2.getPairs()) {
			handleEntry(targetDir, entry[0], entry[1], filter, gc);
			if (localeCode != null) break;
		}

		// A file can match both checks below and then be passed to both loaders; when a language
		// is set, only the first listed file is examined.
		for (File file: targetDir.listFiles()) {
			String fileName = file.getName();

			if (fileName.toLowerCase().startsWith(STRINGS[74])) {
				SystemLoader.load(file);
			}

			if (fileName.equalsIgnoreCase(STRINGS[9])) {
				RuleRegistry.loadFile(file);
			}

			if (localeCode != null) break;
		}

		// The language is reset when no message set is pending.
		if (Messages2.getPending() == null) {
			StoreFacade.setLanguage("");
		}
	}

	@Override
	public void processEntry(File baseDir, String section, String value, SearchFilter2 filter, GraphicsConfiguration gc) {
		String localeCode = StoreFacade.getLanguage();

		try {
			File file = resolveFile(baseDir, value);
			// This call only writes log lines, so a missing file surfaces later as an exception
			// from the loader.
			checkFile(file);

			// When no language is set, the first matching section returns right away; otherwise
			// every later check still runs and the closing info line is logged.
			if (section.toLowerCase().equals(STRINGS[60])) {
				ItemCatalog.loadItemsFromFile(file);
				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[13])) {
				Labels.load(file);
				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[3])) {
				NoticeManager.loadFile(file);
				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[67])) {
				DefaultItems.load(file);
				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[1])) {
				IniElement levels = AltFormatReader.readFile(file);
				LevelRegistry.reload(levels);
				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[71])) {
				Node node = AltFormatReader.readFile(file);

				IniElement content = node.findElement(STRINGS[54]);
				if (content == null) {
					content = node.findElement(STRINGS[40]);
				}

				if (content != null) {
					registerChildren(value, content);
				}

				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[10])) {
				settings.load(file);
				if (localeCode == null) return;
			}

			if (section.toLowerCase().equals(STRINGS[18])) {
				MacroLoader.load(file);
				if (localeCode == null) return;
			}

			// Prefix match, so sections carrying a suffix, such as a colon list, also go to the
			// indexed loader, which receives the lower-cased section.
			if (section.toLowerCase().startsWith(STRINGS[75])) {
				loadIndexedFile(section.toLowerCase(), filter, value, file, gc);
				if (localeCode == null) return;
			}

			// Unlike the other checks, this section name is compared case-sensitively.
			if (section.equals(STRINGS[19])) {
				loadByContent(file, gc);
				if (localeCode == null) return;
			}

			MessageLog.logLine(LogLevel.INFO, STRINGS[36] + section);
		} catch (NullPointerException ex) {
			MessageLog.logFormatted(LogLevel.ERROR, STRINGS[76], Messages2.getMessage(STRINGS[59]), value);
		} catch (IOException ex) {
			Dialogs.showException(gc, value, ex);
		} catch (ParseException2 ex) {
			Dialogs.showParseError(gc, value, ex);
		} catch (Exception ex) {
			Dialogs.showError(value, ex);
		}
	}

	private void loadIndexedFile(String section, SearchFilter2 filter, String value, File baseFile, GraphicsConfiguration gc) throws ArchiveOpenException {
		String localeCode = StoreFacade.getLanguage();

		try {
			// A file rejected by the filter is skipped without any report.
			if (filter != null && !filter.accepts(baseFile)) {
				return;
			}

			checkFile(baseFile);
			InputStream iStream = new SecureFile(baseFile).openInputStream(gc);
			IniElement content = AltFormatReader.read(value, iStream);
			iStream.close();

			// A file that does not parse as a book is dropped quietly, before the colon list is
			// examined.
			Group4 book = Group4.parseBook(content, baseFile);
			if (book == null) {
				return;
			}

			StoreFacade.addPlugin(book);

			// Only text after the first colon is considered; for a section "p:a b", `idx` is 1 and
			// the remainder is "a b".
			int idx = section.indexOf(':');
			if (idx < 0) {
				return;
			}

			// The names listed after the colon are only walked, not used.
			String remainder = section.substring(idx + 1);
			for (String token: StringSplitter.split(remainder)) {
				if (localeCode != null) return;
			}
		} catch (Exception ex) {
			// Any failure here, including a rejected read, becomes an open failure with no detail,
			// and the original exception is not kept.
			throw new ArchiveOpenException();
		}
	}

	private void handleEntry(File baseDir, String section, String value, SearchFilter2 filter, GraphicsConfiguration gc) {
		String localeCode = StoreFacade.getLanguage();

		try {
			String lowerSection = section.toLowerCase();

			// Leaving this block skips the remaining checks and the unknown-section log, but not
			// the file validation that follows it.
			dispatch: {
				if (lowerSection.equals(STRINGS[60])) {
					ItemCatalog.loadItemsFromFile(new File(baseDir, value));
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[11])) {
					Labels.load(new File(baseDir, value));
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[3])) {
					NoticeManager.loadFile(new File(baseDir, value));
					if (localeCode == null) break dispatch;
				}

				// Only this branch, along with the settings and table branches, resolves paths and
				// calls `checkFile`; the first three build the file directly against `baseDir`.
				if (lowerSection.equals(STRINGS[67])) {
					File file = resolveFile(baseDir, value);
					checkFile(file);
					DefaultItems.load(file);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[1])) {
					IniElement levels = readEntry(baseDir, value, gc);
					LevelRegistry.reload(levels);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[24])) {
					Node node = readEntry(baseDir, value, gc);

					// Problems while finding the content element are only logged, so they never
					// open a dialog for this entry.
					try {
						IniElement content = node.findElement(STRINGS[54]);
						if (content == null) {
							content = node.findElement(STRINGS[12]);
						}

						if (content != null) {
							registerChildren(value, content);
						}
					} catch (Exception ex) {
						Log.log(ex);
					}

					if (localeCode == null) break dispatch;
				}

				// The value may list several comma-separated files; when a language is set, only
				// the first one is loaded before the whole block is left.
				if (lowerSection.equals(STRINGS[26])) {
					for (String element: StringSplitter.splitOn(value, ',')) {
						File file = resolveFile(baseDir, element.trim());
						checkFile(file);
						settings.load(file);
						if (localeCode != null) break dispatch;
					}

					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[2])) {
					File file = resolveFile(baseDir, value.trim());
					checkFile(file);
					TableLoader.loadFile(file, gc);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[61])) {
					IniElement macros = readEntry(baseDir, value, gc);
					MacroLoader.loadNode(macros);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.startsWith(STRINGS[65])) {
					File file = resolveFile(baseDir, value);
					loadIndexedFile(lowerSection, filter, value, file, gc);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.startsWith(STRINGS[63])) {
					RuleSet ruleSet = RuleSet.load(resolveFile(baseDir, value));
					FormulaRegistry.register(ruleSet);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.startsWith(STRINGS[0])) {
					File file = resolveFile(baseDir, value);
					TextLoader.load(file);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.startsWith(STRINGS[17])) {
					File file = resolveFile(baseDir, value);
					MappingLoader.load(file);
					if (localeCode == null) break dispatch;
				}

				// Compared case-sensitively against the original section text, not the lower-cased
				// copy.
				if (section.equals(STRINGS[52])) {
					loadByContent(resolveFile(baseDir, value), gc);
					if (localeCode == null) break dispatch;
				}

				if (lowerSection.startsWith(STRINGS[42])) {
					for (String element: StringSplitter.splitOn(value, ',')) {
						File file = resolveFile(baseDir, element.trim());
						StoreFacade.getSettings().load(section, file);
						if (localeCode != null) break dispatch;
					}

					if (localeCode == null) break dispatch;
				}

				if (lowerSection.equals(STRINGS[70])) {
					loadSystemConfig(gc);
					if (localeCode == null) break dispatch;
				}

				// Reached for an unknown section, or after every matching branch when a language
				// is set.
				MessageLog.logLine(LogLevel.INFO, STRINGS[47] + section);
			}

			// Every file named by the entry is validated after it has been handled.
			for (String element: StringSplitter.split(value)) {
				FileUtils.validateFile(resolveFile(baseDir, element));
				if (localeCode != null) return;
			}
		} catch (FileNotFoundException ex) {
			Dialogs.showException(gc, value, ex);
		} catch (ParseException2 ex) {
			Dialogs.showParseError(gc, value, ex);
		} catch (ArchiveOpenException ex) {
			Dialogs.showOpenError(gc, value, ex);
		} catch (Exception ex) {
			Dialogs.showError(value, ex);
		}
	}

	/**
	 * Reports a failure in a dialog and returns null, so callers receive null in place of parsed
	 * content.
	 */
	private IniElement readEntry(File baseDir, String value, GraphicsConfiguration gc) {
		try {
			File file = resolveFile(baseDir, value);
			checkFile(file);
			return AltFormatReader.readFile(file);
		} catch (IOException ex) {
			Dialogs.showException(gc, value, ex);
		} catch (ParseException2 ex) {
			Dialogs.showParseError(gc, value, ex);
		} catch (Exception ex) {
			Dialogs.showError(value, ex);
		}
		return null;
	}

	private File resolveFile(File baseDir, String value) {
		File file = new File(value);
		// Relative values are joined to the base directory: base "/cfg" with "a.ini" gives
		// "/cfg/a.ini", while "/x/a.ini" is kept as given.
		if (baseDir != null && !file.isAbsolute()) {
			file = new File(baseDir, value);
		}

		return file;
	}

	/**
	 * Chooses a loader by which marker element the parsed file contains, trying them in a fixed
	 * order where the first match wins, and returns true once a branch has handled it.
	 */
	private boolean loadByContent(File file, GraphicsConfiguration gc) {
		try {
			String fileName = file.getName();
			InputStream iStream = new SecureFile(file).openInputStream(gc);

			Node node = AltFormatReader.read(fileName, iStream);
			iStream.close();

			// An unparseable result is logged but still reported as handled.
			if (node == null) {
				MessageLog.logFormatted(LogLevel.ERROR, STRINGS[29], Messages2.getMessage(STRINGS[25]), fileName);
				return true;
			}

			IniElement content = node.findElement(STRINGS[78]);
			if (content != null) {
				registerChildren(fileName, content);
				return true;
			}

			if (node.findElement(STRINGS[45]) != null) {
				ItemCatalog.loadItems(node);
				return true;
			}

			if (node.findElement(STRINGS[64]) != null) {
				NoticeManager.loadNotices(node);
				return true;
			}

			if (node.findElement(STRINGS[44]) != null) {
				DefaultItems.loadNode(node);
				return true;
			}

			if (node.findElement(STRINGS[39]) != null) {
				LevelRegistry.reload(node);
				return true;
			}

			if (node.findElement(STRINGS[5]) != null) {
				settings.load(file);
				return true;
			}

			if (node.findElement(STRINGS[34]) != null) {
				MacroLoader.loadNode(node);
				return true;
			}

			// Reaching this branch counts as handled even when no book could be parsed.
			if (node.findElement(STRINGS[72]) != null) {
				checkFile(file);

				Group4 book = Group4.parseBook(node, file);
				if (book != null) {
					StoreFacade.addPlugin(book);
				}

				return true;
			}
		} catch (IOException ex) {
			Dialogs.showException(gc, file.getName(), ex);
		} catch (ParseException2 ex) {
			Dialogs.showParseError(gc, file.getName(), ex);
		} catch (Exception ex) {
			Dialogs.showError(file.getName(), ex);
		}

		// Reached when no marker matched or an exception was already shown, so a failed file can
		// produce both a dialog and this log line.
		MessageLog.logFormatted(LogLevel.ERROR, STRINGS[76], Messages2.getMessage(STRINGS[59]), file.getName());
		return false;
	}

	private void registerChildren(String fileName, Node node) {
		String localeCode = StoreFacade.getLanguage();

		// Each child is sent to a loader by its lower-cased element name. When no language is set,
		// a match moves on to the next child; otherwise all checks run, the name is logged, and
		// the loop stops after the first child.
		for (Node child : node.childNodes()) {
			String name = child.getName().toLowerCase();

			if (name.equals(STRINGS[1])) {
				loadSettings(child);
				if (localeCode == null) continue;
			}

			if (name.equals(STRINGS[58])) {
				StoreFacade.getOverrideStore().load(child, null);
				if (localeCode == null) continue;
			}

			if (name.equals(STRINGS[48])) {
				mainTable.loadSection(fileName, child);
				if (localeCode == null) continue;
			}

			if (name.equals(STRINGS[66])) {
				Registry.loadAll(child);
				if (localeCode == null) continue;
			}

			if (name.equals(STRINGS[21])) {
				CategoryRegistry.loadSection(fileName, child);
				if (localeCode == null) continue;
			}

			if (name.equals(STRINGS[27])) {
				PropertyRegistry.load(fileName, child);
				if (localeCode == null) continue;
			}

			if (name.equals(STRINGS[7])) {
				loadTypeDefinitions(child);
				if (localeCode == null) continue;
			}

			Log.logFormat(STRINGS[69], name);

			if (localeCode != null) break;
		}
	}

	private void loadSystemConfig(GraphicsConfiguration gc) {
		// No configured path means there is nothing to load.
		String configPath = Messages2.getSetting(STRINGS[21]);
		if (configPath == null) {
			return;
		}

		// The path is resolved against the message base directory, not the target directory.
		File resolved = new File(Messages2.getBaseDir(), configPath);
		if (!resolved.exists()) {
			MessageLog.logLine(LogLevel.ERROR, Messages2.formatMessage(STRINGS[53], resolved.getAbsolutePath()));
			return;
		}

		checkFile(resolved);

		try {
			// Read through a plain file stream, unlike the other reads, which go through
			// `SecureFile`.
			InputStream iStream = new FileInputStream(resolved);
			Node node = AltFormatReader.read(configPath, iStream);
			iStream.close();
			CategoryRegistry.load(node, null);
		} catch (IOException ex) {
			Dialogs.showException(gc, configPath, ex);
		} catch (ParseException2 ex) {
			Dialogs.showParseError(gc, configPath, ex);
		}
	}

	private void loadSettings(Node node) {
		String localeCode = StoreFacade.getLanguage();

		try {
			// The parent level named by the node's attribute may be null; the children are then
			// loaded as top-level entries.
			Option level = LevelRegistry.findLevel(node.getAttr(STRINGS[50], (String) null));
			String[] altNames = {STRINGS[28], STRINGS[79], STRINGS[1]};

			for (Node child : node.getElementsByNames(altNames)) {
				loadLibraryNode(level, child);
				if (localeCode != null) return;
			}
		} catch (Exception ex) {
			// A broken definition ends this section without a report.
		}
	}

	/**
	 * Recursively builds one level entry and its nested entries. A node flagged by the attribute
	 * is skipped along with its subtree, a node with no name is logged and skipped, and a name
	 * that is already registered is reported without adding anything.
	 */
	private void loadLibraryNode(Option parent, Node node) {
		String localeCode = StoreFacade.getLanguage();

		String attrKey = STRINGS[51];

		if (node.getBoolAttrOr(attrKey, false)) {
			return;
		}

		String className = node.getValue();
		String nameKey = STRINGS[55];
		String qualifiedName = node.getAttr(nameKey, (String) null);

		if (qualifiedName == null) {
			MessageLog.logLine(LogLevel.ERROR, STRINGS[16]);
			return;
		}
		if (qualifiedName.startsWith("") && parent != null) {
			qualifiedName = parent.getQualifiedName() + qualifiedName;
		}

		Option existing = LevelRegistry.findLevel(qualifiedName);
		if (existing != null) {
			MessageLog.logLine(LogLevel.ERROR, STRINGS[73] + Messages2.formatMessage(STRINGS[37], qualifiedName));
			return;
		}

		String levelKey = STRINGS[35];
		// The level is taken from the first attribute, then the second, then the parent; with no
		// parent and neither attribute it stays -1.
		int level = node.getIntAttr(levelKey, -1);
		if (level < 0) {
			level = node.getIntAttr(STRINGS[20], -1);
		}

		if (level < 0 && parent != null) {
			level = parent.getLevel();
		}

		Option newLevel = new Option(qualifiedName, className, parent, level);
		newLevel.markSealed();

		// The new entry is linked before its children are processed, so each child finds it as its
		// parent and builds its qualified name from it.
		LevelRegistry.link(parent, newLevel);
		String[] altKeys = {STRINGS[56], STRINGS[38], STRINGS[1]};

		for (Node child : node.getElementsByNames(altKeys)) {
			loadLibraryNode(newLevel, child);

			if (localeCode != null) {
				break;
			}
		}
	}

	private void loadTypeDefinitions(Node node) {
		String localeCode = StoreFacade.getLanguage();
		String baseTypeId = node.getAttr(STRINGS[22], (String) null);

		if (baseTypeId == null) {
			MessageLog.logLine(LogLevel.ERROR, STRINGS[23]);
			return;
		}

		// An unknown base type ends the section silently, unlike a missing id, which is logged.
		Item2 baseType = ItemLookup.getItem(baseTypeId);
		if (baseType == null) {
			return;
		}

		for (Node child : node.getElementsByName(STRINGS[30])) {
			registerType(getRegistry(), baseType, child);
			if (localeCode != null) return;
		}
	}

	private void registerType(Catalog2 registry, Item2 parent, Node node) {
		String localeCode = StoreFacade.getLanguage();
		List<String> tokens = Item2.read(node);
		// An existing item that matches any of the node's tokens counts as a duplicate.
		Item2 existing = registry.findFirstBySymbol(tokens);

		if (existing != null) {
			MessageLog.logLine(LogLevel.INFO, STRINGS[46] + Messages2.formatMessage(STRINGS[31], existing.getValue()));
			if (localeCode == null) return;
		}

		// Registering under every token lets lookups by any one symbol find the same item; when a
		// language is set, a duplicate is registered again over the earlier entry.
		existing = new Item2(tokens);
		existing.attachTo(registry, parent, node, null);
		for (String token : tokens) registry.register(token, existing);
		parent.setChildrenCount(existing);
		return;
	}

	/**
	 * Only writes log lines and never rejects a file. When no language is set, a file in the
	 * install directory gets only the short line; any other file gets the full-path line.
	 */
	private void checkFile(File file) {
		String localeCode = StoreFacade.getLanguage();

		if (file.getParentFile().equals(Messages2.getInstallDir())) {
			MessageLog.logLine(LogLevel.INFO, STRINGS[77] + file.getName());
			if (localeCode == null) return;
		}

		MessageLog.logLine(LogLevel.INFO, STRINGS[49] + file.getAbsolutePath());
	}

}
