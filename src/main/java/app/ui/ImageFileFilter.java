package app.ui;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * A file type filters based on the {@link javax.swing.JFileChooser} API. This
 * filter allows to select image files, and to hide all others.
 */
class ImageFileFilter extends FileFilter {

	private final static boolean formatOne;
	private final static boolean formatTwo;
	private final static boolean formatThree;
	private final static boolean formatFour;

	/**
	 * Check for installed image writer services.
	 *
	 * @param suffix
	 *            filename ending
	 * @return {@code true} if an image writer for the suffix is installed
	 */
	private static boolean isWriterAvailable(final String suffix) {
		return suffix != null && ImageIO.getImageWritersBySuffix(suffix).hasNext();
	}

	@Override
	public boolean accept(final File f) {
		if (f.isDirectory()) {
			return true;
		}
		final String path = f.getName().toLowerCase();
		if (formatOne && path.endsWith(strings[7])) {
			return true;
		}
		if (formatTwo && path.endsWith(strings[2])) {
			return true;
		}
		if (formatTwo && path.endsWith(strings[1])) {
			return true;
		}
		if (formatThree && path.endsWith(strings[3])) {
			return true;
		}
		if (formatFour && path.endsWith(strings[6])) {
			return true;
		}
		if (formatFour && path.endsWith(strings[9])) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return Messages2.translate(strings[0]);
	}

	private static final String[] strings;
	static {
		// decodes the string table used by this class
		final String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 6;
		int position = -1;
		int key = 112;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 31;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 45;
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
			chunkLength = 5;
			position = -1;
			key = 11;
		}
		strings = decoded;
		formatOne = isWriterAvailable(strings[5]);
		formatTwo = isWriterAvailable(strings[10]);
		formatThree = isWriterAvailable(strings[4]);
		formatFour = isWriterAvailable(strings[8]);
	}
}
