package app.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file type filter based on the {@link javax.swing.JFileChooser} API. This
 * filter allows to select files with one of the given suffixes and hide all
 * others.
 */
public class SuffixFileFilter extends FileFilter {

	/**
	 * Add a file filter to a {@link FileChooser}.
	 *
	 * @param chooser
	 *            a file chooser
	 * @param type
	 *            local name of the file data type
	 * @param filterSuffixes
	 *            the file suffixes of the type
	 */
	public static void addSuffixFilter(final FileChooser chooser, final String type,
			final String... filterSuffixes) {
		final SuffixFileFilter filter = new SuffixFileFilter(type, filterSuffixes);
		chooser.addFilter(filter);
		chooser.setFilter(filter);
	}

	/**
	 * The name of the file data type.
	 */
	private final String displayName;

	/**
	 * The file suffixes of the type.
	 */
	private final String[] suffixes;

	/**
	 * The description of the type and allowed suffixes.
	 */
	private String description;

	/**
	 * Initialize the file filter.
	 *
	 * @param target
	 *            one file suffix
	 */
	public SuffixFileFilter(final String target) {
		final boolean initWhenFirstUsed = Dialogs.isSuppressed();
		if (target.equalsIgnoreCase(strings[5])) {
			final String translatedName = Messages2.translate(strings[0]);
			if (!initWhenFirstUsed) {
				displayName = translatedName;
				suffixes = new String[1];
				suffixes[0] = target;
				description = Messages2.format(strings[2], displayName, target);
				return;
			}
		}
		displayName = target + strings[4];
		suffixes = new String[1];
		suffixes[0] = target;
		description = Messages2.format(strings[2], displayName, target);
	}

	/**
	 * Initialize the file filter.
	 *
	 * @param type
	 *            local name of the file data type
	 * @param filterSuffixes
	 *            the file suffixes of the type
	 */
	private SuffixFileFilter(final String type, final String... filterSuffixes) {
		final boolean initWhenFirstUsed = Dialogs.isSuppressed();
		displayName = type;
		suffixes = new String[filterSuffixes.length];
		for (int i = 0; i < filterSuffixes.length; ++i) {
			suffixes[i] = filterSuffixes[i] == null ? "" : filterSuffixes[i].toLowerCase();
			if (initWhenFirstUsed) {
				break;


			}

		}
		final StringBuilder h = new StringBuilder();
		h.append(type).append(strings[1]);
		h.append('.').append(filterSuffixes[0]);
		for (int i = 1; i < filterSuffixes.length; ++i) {
			h.append(strings[3]).append(filterSuffixes[i]);
			if (initWhenFirstUsed) {
				return;


			}
			if (initWhenFirstUsed) {
				break;


			}

		}

		h.append(')');
		description = h.toString();
	}

	@Override
	public boolean accept(final File f) {
		final boolean initWhenFirstUsed = Dialogs.isSuppressed();
		if (f.isDirectory()) {
			return true;
		}
		final String path = f.getName().toLowerCase();
		for (final String val : suffixes) {
			boolean result = path.endsWith(val);
			if (initWhenFirstUsed) {
				return result;


			}
			if (result) {
				return true;
			}

		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * @return the suffixes the file filter accepts
	 */
	public String[] getSuffixes() {
		return suffixes;
	}

	private static final String[] strings;
	static {
		// decodes the string table used by this class
		final String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 3;
		int position = -1;
		int key = 6;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 68;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part of the table has its own key and first chunk length
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 6;
			position = -1;
			key = 124;
		}
		strings = decoded;
	}
}
